/*
 * Names each hint as a string key: battle board keys follow Hint-BattleBoard-<Topic> and shop keys
 * follow Hint-Shop-<Topic>. One battle constant is not a full key but a prefix ending in a hyphen,
 * so a suffix can be appended to it to build a global attribute key. The class has only public
 * static final String fields and no methods, so nothing in it changes at run time.
 */
package com.fenveno.hint;

/**
 * Being a class rather than an interface, each field needs explicit public static final modifiers;
 * the default constructor is still public, so instances can be made, though they hold no state.
 */
public class HintContainer {
	// Battleboard Hints
	public final static String HINT_BATTLE_TUTORIAL						= "Hint-BattleBoard-Tutorial";
	/**
	 * All key values in this class are distinct, and the topic after the prefix is written in
	 * CamelCase, so any new key should keep that form to match the rest.
	 */
	public final static String HINT_BATTLE_TERRAIN_EFFECTS				= "Hint-BattleBoard-TerrainEffects";
	public final static String HINT_BATTLE_DISPLAY_KEYS					= "Hint-BattleBoard-DisplayKeys";
	/**
	 * The key text says AutoCollect while the constant name says AUTOCOLLECTITEMS, so a search by
	 * key text will not find the constant name.
	 */
	public final static String HINT_BATTLE_AUTOCOLLECTITEMS				= "Hint-BattleBoard-AutoCollect";
	public final static String HINT_BATTLE_SHORTCUT_KEYS				= "Hint-BattleBoard-ShortcutKeys";
	public final static String HINT_BATTLE_MAGICIAN						= "Hint-BattleBoard-Magician";
	public final static String HINT_BATTLE_RAISEUNIT					= "Hint-BattleBoard-RaiseUnit";
	public final static String HINT_BATTLE_BERSERKER					= "Hint-BattleBoard-Berserker";
	public final static String HINT_BATTLE_SEGMENTEDMOVE				= "Hint-BattleBoard-SegmentedMove";
	public final static String HINT_BATTLE_LIMITEDCHARGES				= "Hint-BattleBoard-LimitedCharges";
	public final static String HINT_BATTLE_AREAATTACK					= "Hint-BattleBoard-AreaAttack";
	public final static String HINT_BATTLE_COOLDOWN						= "Hint-BattleBoard-Cooldown";
	public final static String HINT_BATTLE_PERMANENTCONTROL				= "Hint-BattleBoard-PermanentControl";
	public final static String HINT_BATTLE_HERODAMAGED					= "Hint-BattleBoard-HeroDamaged";
	public final static String HINT_BATTLE_PERMANENTWOUND				= "Hint-BattleBoard-PermanentWound";
	public final static String HINT_BATTLE_RESISTANCE					= "Hint-BattleBoard-Resistance";
	public final static String HINT_BATTLE_SUMMONDWARFMINE				= "Hint-BattleBoard-SummonDwarfMine";
	public final static String HINT_BATTLE_REGROWTH						= "Hint-BattleBoard-Regrowth";
	public final static String HINT_BATTLE_VULNERABILITY				= "Hint-BattleBoard-Vulnerability";
	/**
	 * Sleep and SleepSpell are separate keys, as are Resistance and PhysicalResistance; each pair
	 * differs only by extra text.
	 */
	public final static String HINT_BATTLE_SLEEP						= "Hint-BattleBoard-Sleep";
	public final static String HINT_BATTLE_SLEEPSPELL					= "Hint-BattleBoard-SleepSpell";
	public final static String HINT_BATTLE_ENEMYHASITEM					= "Hint-BattleBoard-EnemyHasItem";
	public final static String HINT_BATTLE_MULTIENEMIES					= "Hint-BattleBoard-MultiEnemies";
	public final static String HINT_BATTLE_EXPLOSIVEBARREL				= "Hint-BattleBoard-ExplosiveBarrel";
	public final static String HINT_BATTLE_RANDOMITEM					= "Hint-BattleBoard-RandomItem";
	public final static String HINT_BATTLE_TERROR						= "Hint-BattleBoard-Terror";
	public final static String HINT_BATTLE_PHYSICALRESISTANCE			= "Hint-BattleBoard-PhysicalResistance";
	public final static String HINT_BATTLE_INVISIBILITY					= "Hint-BattleBoard-Invisibility";
	public final static String HINT_BATTLE_ACTIVENEUTRALOBJECTS			= "Hint-BattleBoard-ActiveNeutralObjects";
	public final static String HINT_BATTLE_CONTROLLABLEDONTREPLACE		= "Hint-BattleBoard-ControllableDontReplace";
	/**
	 * The constant name reads PASSIVEDAMAGED but the key reads PassiveDamage, one of the places
	 * where name and value do not line up word for word.
	 */
	public final static String HINT_BATTLE_PASSIVEDAMAGEDSPAWNSNEUTRAL	= "Hint-BattleBoard-PassiveDamageSpawnsNeutral";
	public final static String HINT_BATTLE_DEPLOYTURN					= "Hint-BattleBoard-DeployTurn";
	public final static String HINT_BATTLE_RANGEDBLOCKED				= "Hint-BattleBoard-RangedBlocked";
	public final static String HINT_BATTLE_STEALABLEITEM				= "Hint-BattleBoard-StealableItem";
	public final static String HINT_BATTLE_SPACEHIDESGUI				= "Hint-BattleBoard-SpaceHidesGui";
	public final static String HINT_BATTLE_THANKYOU						= "Hint-BattleBoard-ThankYou";

	// Experimental
	public final static String HINT_BATTLE_EXPERIMENTAL					= "Hint-BattleBoard-ExperimentalOptions";
	
	// Global attribute hints (key prefix)
	public final static String HINT_BATTLE_GLOBALATTRIBUTE_TAG			= "Hint-BattleBoard-GlobalAttribute-";
	
	
	// Shop Hints
	public final static String HINT_SHOP_TUTORIAL						= "Hint-Shop-Tutorial";
	/**
	 * Shop keys use the Hint-Shop- prefix, distinct from Hint-BattleBoard-, so a shop key can
	 * never equal a battle key.
	 */
	public final static String HINT_SHOP_HEROLEVELEVOLVED				= "Hint-Shop-HeroLevelEvolved";
	public final static String HINT_SHOP_OVERLIMIT						= "Hint-Shop-OverLimit";
	public final static String HINT_SHOP_RENAMEUNIT						= "Hint-Shop-RenameUnit";
	public final static String HINT_SHOP_EVOLVE							= "Hint-Shop-Evolve";
	public final static String HINT_SHOP_ITEMS							= "Hint-Shop-Items";
	/**
	 * This key text is much longer than the constant name, so the constant name alone does not
	 * show the key's full wording.
	 */
	public final static String HINT_SHOP_CONSTRUCTGOLDPRICEATTRIBUTE	= "Hint-Shop-ConstructWithEvolveableAttributeWithGoldPrice";
	public final static String HINT_SHOP_POTIONS						= "Hint-Shop-Potions";	
}
