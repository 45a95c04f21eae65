package com.fenveno.domain;

import com.fenveno.awt.Shape;
import com.fenveno.awt.geom.Ellipse2D;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.controller.BattleController;
import com.fenveno.domain.achievement.BaconAchievement;
import com.fenveno.domain.achievement.SnowmanAchievement;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.Alchemy;
import com.fenveno.domain.attribute.AmuletOfChaosItem;
import com.fenveno.domain.attribute.BattleForged;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.Blinded;
import com.fenveno.domain.attribute.BloodMoon;
import com.fenveno.domain.attribute.Bloodlust;
import com.fenveno.domain.attribute.BoneCandleItem;
import com.fenveno.domain.attribute.CampaignBonusExperiencePoints;
import com.fenveno.domain.attribute.CaveBearSelfPolymorphSpell;
import com.fenveno.domain.attribute.ChampionV2;
import com.fenveno.domain.attribute.Cold;
import com.fenveno.domain.attribute.ColdResistance;
import com.fenveno.domain.attribute.ColdVulnerability;
import com.fenveno.domain.attribute.Confused;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.ControlAchievement;
import com.fenveno.domain.attribute.ConversationOnDamage;
import com.fenveno.domain.attribute.ConversationOnDeath;
import com.fenveno.domain.attribute.Coward;
import com.fenveno.domain.attribute.Crippled;
import com.fenveno.domain.attribute.Crusader;
import com.fenveno.domain.attribute.CursedSwordItem;
import com.fenveno.domain.attribute.DarkDaggerItem;
import com.fenveno.domain.attribute.Darkness;
import com.fenveno.domain.attribute.DeepWound;
import com.fenveno.domain.attribute.DefensiveStance;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.DemonsRealm;
import com.fenveno.domain.attribute.DetonateReplacement;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DireBearSelfPolymorphSpell;
import com.fenveno.domain.attribute.DiseaseCarrier;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.DivineCrossItem;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.DoombringerItem;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.Drunkard;
import com.fenveno.domain.attribute.DualWield;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.ElementalsResistance;
import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.EnhancedArmor;
import com.fenveno.domain.attribute.EnhancedWeapon;
import com.fenveno.domain.attribute.Enslaved;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.Exhausted;
import com.fenveno.domain.attribute.FireResistance;
import com.fenveno.domain.attribute.FireVulnerability;
import com.fenveno.domain.attribute.FourArms;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.Gate;
import com.fenveno.domain.attribute.GiantStrength;
import com.fenveno.domain.attribute.HeadInjury;
import com.fenveno.domain.attribute.HellishCandleItem;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.HeroismPotion;
import com.fenveno.domain.attribute.HighMorale;
import com.fenveno.domain.attribute.HighPriestHatItem;
import com.fenveno.domain.attribute.HolyGroundEvil;
import com.fenveno.domain.attribute.HolyGroundHoly;
import com.fenveno.domain.attribute.HolyPendantItem;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedMagicResistance;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.ImprovedWarRunes;
import com.fenveno.domain.attribute.Intelligent;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.ItemsBag;
import com.fenveno.domain.attribute.KillAchievement;
import com.fenveno.domain.attribute.LampOfBloodItem;
import com.fenveno.domain.attribute.LightingResistance;
import com.fenveno.domain.attribute.LightingVulnerabilityV2;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MagicResistance;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.attribute.MagicalArmor;
import com.fenveno.domain.attribute.MagicalWeapon;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.NoDamageAttack;
import com.fenveno.domain.attribute.NoPotion;
import com.fenveno.domain.attribute.NoPrice;
import com.fenveno.domain.attribute.NonBlocking;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.PigPolymorph;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.PoisonImmunity;
import com.fenveno.domain.attribute.PoisonResistance;
import com.fenveno.domain.attribute.PoisonVulnerability;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.PurpleHeart;
import com.fenveno.domain.attribute.QuadrupleAttack;
import com.fenveno.domain.attribute.Recovery;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.Regrowth;
import com.fenveno.domain.attribute.Regular;
import com.fenveno.domain.attribute.SaintWarhammerItem;
import com.fenveno.domain.attribute.SeaSickness;
import com.fenveno.domain.attribute.SegmentedMove;
import com.fenveno.domain.attribute.SetVariableOnDamage;
import com.fenveno.domain.attribute.SetVariableOnDeath;
import com.fenveno.domain.attribute.ShieldOfFaithItem;
import com.fenveno.domain.attribute.Slayer;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.SpawnFireElementalOnDeath;
import com.fenveno.domain.attribute.SpawnGiantRatOnDeath;
import com.fenveno.domain.attribute.SpawnMimicOnDeath;
import com.fenveno.domain.attribute.SpawnMummyOnDeath;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Stunned;
import com.fenveno.domain.attribute.Stupidity;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.SuppressingChainItem;
import com.fenveno.domain.attribute.Survivor;
import com.fenveno.domain.attribute.Swamp;
import com.fenveno.domain.attribute.TerrorV2;
import com.fenveno.domain.attribute.TimeShift;
import com.fenveno.domain.attribute.Tough;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.domain.attribute.TrueNeutral;
import com.fenveno.domain.attribute.Unbreakable;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.UndeadCrownItem;
import com.fenveno.domain.attribute.Veteran;
import com.fenveno.domain.attribute.WarRunes;
import com.fenveno.domain.attribute.Weakened;
import com.fenveno.domain.attribute.WeaponAndShieldProficiency;
import com.fenveno.domain.attribute.WerewolfBite;
import com.fenveno.domain.attribute.ZombieBrainItem;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.attribute.base.ConditionAttribute;
import com.fenveno.domain.attribute.base.ConversationAttribute;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.SetVariableAttribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.event.interaction.ShowMessageInteractionEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Saved both by Java serialization and, for the fields with element annotations, as a game-object
 * XML root. Fields without annotations, such as current hit points, morale, coordinates and team,
 * are runtime state set by other code. The transient caches come back null after deserialization
 * and are rebuilt on first use.
 */
@Root(name = "game-object")
public class GameObject implements Serializable {

	private static final long serialVersionUID = 7364535777809085332L;
	private static final Logger logger = LoggerFactory.getLogger(GameObject.class.getSimpleName());

	/**
	 * Shared zero-length array for callers that need an empty result or a typed target for toArray
	 * without allocating.
	 */
	public static final GameObject[] GAMEOBJECTS_EMPTYARRAY = new GameObject[0];

	/**
	 * Hard ceiling that increaseMorale applies even when allowOverLimit lets morale rise above the
	 * battle initial morale.
	 */
	public static final int MAXIMUM_MORALE = 25;
	public static final double SPEED_BONUS_STEP = 0.10d;
	public static final double SPEED_BONUS_MAX = 0.30000000000000004d;
	/**
	 * Read once when the class loads, so a later change to the feature value does not change the
	 * panic lengths rolled in decreaseMorale.
	 */
	private static final Dice panicDice = FeatureManager.BATTLE_PANIC_COMBATDICE.getValue();

	/**
	 * One shared generator for picking the permanent wound kind and for random rotation.
	 */
	private static final Random random = RandomHelper.createRandom();

	/**
	 * Identity of the object. equals and hashCode compare only this value, and every factory
	 * rebuild below passes it on, so a recreated or evolved object stays equal to the one it
	 * replaces.
	 */
	public long id;

	/**
	 * Template type key passed to GameObjectFactory when the template has to be rebuilt. It is not
	 * read from XML, so it must be set before the lazy getters getInitAttributesList,
	 * getPortraitBackground and getOriginalName fall back to the factory.
	 */
	private String _type;

	@Element(required = true, name = "name")
	private String _name;

	private boolean _canBeRenamed;

	/**
	 * Filled lazily from a factory template in getOriginalName; hasCustomName compares the current
	 * name against it.
	 */
	private String _originalName;

	@Element(required = false, name = "name-bundle")
	private String _nameBundle;

	@Element(required = true, name = "race")
	private String _race;

	/**
	 * Static objects are left out of morale, poisoning, paralysis, disease, living checks and item
	 * bonuses, and they get the smaller fixed loot roll in addLoot.
	 */
	@Element(required = false, name = "static")
	private boolean _static;

	@Element(required = false, name = "alignment")
	private String _alignment;

	@Element(required = true, name = "portrait-background")
	private String _portraitBackground;

	/**
	 * Owning team. getBattleTeamId can report a different team while a Hypnotized attribute is
	 * active, and god mode and loot ownership use this raw value.
	 */
	private String _teamId;

	private String _color;

	@Element(required = true, name = "material")
	private String _material;

	@Element(required = true, name = "voice")
	private String _voice;

	@Element(required = true, name = "weapon")
	private String _weapon;

	private double _rotationRadians;

	@Element(required = true, name = "move-sway")
	private double _moveSwayRadians;

	@Element(required = true, name = "description")
	private String _description;

	@Element(required = true, name = "default-price")
	private int _defaultPrice;

	/**
	 * Raw hit points, never clamped on write. getHitPoints caps the value at the battle maximum
	 * when read, while isDead, damage and the on-damage thresholds read this field directly.
	 */
	private int _hitPoints;

	@Element(required = true, name = "max-hit-points")
	private int _maxHitPoints;

	/**
	 * Raw magic points, capped on read by getMagicPoints the same way as hit points.
	 */
	private int _magicPoints;

	@Element(required = true, name = "max-magic-points")
	private int _maxMagicPoints;

	@Element(required = true, name = "init-morale")
	private int _initMorale;

	/**
	 * Current morale. The morale methods keep it between 0 and MAXIMUM_MORALE, and reaching 0 in
	 * decreaseMorale can start panic.
	 */
	private int _morale;

	@Element(required = true, name = "experience-per-hit")
	private int _experiencePerHit;

	private int _experience;

	private Coordinates _coordinates;

	/**
	 * Position at the start of the current turn. When it was never set, getOriginalTurnCoordinates
	 * fixes it to the current coordinates on first read.
	 */
	private Coordinates _originalTurnCoordinates;

	/**
	 * Attacks left this turn. The setter turns negative values into zero, and damage zeroes this
	 * field and the move points when the object dies.
	 */
	private int _attackPoints;

	private int _movePoints;

	/**
	 * Diameter of the body circle in getBodyOutline, in the same units the unitsPerMeter factor
	 * scales.
	 */
	@Element(required = true, name = "size")
	private double _size;

	/**
	 * Radius of the circle built by getAttackArea.
	 */
	@Element(required = true, name = "attack-range")
	private double _attackRange;

	@Element(required = true, name = "speed")
	private double _speed;

	@Element(required = true, name = "attack")
	private int _attack;

	@Element(required = true, name = "defence")
	private int _defence;

	/**
	 * Template attribute entries read from XML. When absent, getInitAttributesList rebuilds the
	 * list from the array form or from a factory template of the same type.
	 */
	@ElementList(required = false, entry = "attributes", inline = true)
	private List<GameObjectAttribute> _initAttributesList;

	/**
	 * A single shared pseudo-attribute added to the status icons when the object carries items
	 * that are not single-use. It is never stored in the active map.
	 */
	private static final Attribute ITEMS_BAG_ATTRIBUTE = new ItemsBag();
	/**
	 * Array form of the template entries, used only as a fallback source when the list is missing.
	 */
	private GameObjectAttribute[] _initAttributes;
	/**
	 * Live attributes keyed by type, so at most one attribute of each type is stored.
	 * loadInitAttributes replaces the whole map, and getActiveAttributesInner locks on it while it
	 * prunes and copies.
	 */
	private volatile Map<String, Attribute> _activeAttributesMap;

	/**
	 * Permanent wounds gained in the current battle. Once this is positive, later wound rolls use
	 * a flat 0.05 chance. For the campaign team, a team total above three lowers the chance.
	 */
	private int _battlePermanentWoundCounter = 0;
	private int _killsCounter = 0;

	/**
	 * The active arrays and type maps are cached separately for two views, without item-simulated
	 * attributes and with them; invalidateActiveAttributesCache clears all four together.
	 */
	private transient Attribute[] _activeAttributesSkipSimulatedCached;
	private transient Map<String, Attribute> _activeAttributesSkipSimulatedMapCached;

	private transient Attribute[] _activeAttributesWithSimulatedCached;
	private transient Map<String, Attribute> _activeAttributesWithSimulatedMapCached;

	/**
	 * Further derived values kept until the next invalidation. The team and color caches let
	 * hypnosis override the owner without a lookup on every read.
	 */
	private transient Integer _upgradeLevelCached;
	private transient Attribute[] _activeStatusIndicatorDisplayableAttributesSortedCached;
	private transient Boolean _hasTriggeredActiveAttributeWithAutoActionEmulationNotAuraCached;
	private transient String _battleTeamIdCached;
	private transient String _battleColorCached;

	/**
	 * Base opacity set from outside. getSpriteAlpha scales it for invisibility and open gates and
	 * ignores it for dead objects.
	 */
	private float _spriteAlpha;

	public static final int TARGET_ANIMATION_NONE = 0;
	public static final int TARGET_ANIMATION_HIT = 1;
	public static final int TARGET_ANIMATION_FIRE = 2;
	public static final int TARGET_ANIMATION_POISON = 3;
	public static final int TARGET_ANIMATION_LIGHTNING = 4;
	public static final int TARGET_ANIMATION_FREEZE = 5;

	public static final String GAMEOBJECT_ALIGNMENT_HOLY = "Holy";
	public static final String GAMEOBJECT_ALIGNMENT_EVIL = "Evil";
	public static final String GAMEOBJECT_ALIGNMENT_NEUTRAL = "Neutral";

	public static final String GAMEOBJECT_TYPE_TREASURECHEST = "treasurechest";
	public static final String GAMEOBJECT_TYPE_TREASURECHESTMAGIC = "treasurechestmagic";
	public static final String GAMEOBJECT_TYPE_EXPLOSIVEBARREL = "explosivebarrel";
	public static final String GAMEOBJECT_TYPE_BARREL = "barrel";
	public static final String GAMEOBJECT_TYPE_BARRELEMPTY = "barrelempty";
	public static final String GAMEOBJECT_TYPE_BARRELGRAIN = "barrelgrain";
	public static final String GAMEOBJECT_TYPE_BARRELWATER = "barrelwater";
	public static final String GAMEOBJECT_TYPE_TRAINING_DUMMY = "trainingdummy";

	public static final String GAMEOBJECT_TYPE_TOTEM_BATTLE = "totembattle";
	public static final String GAMEOBJECT_TYPE_TOTEM_DISEASE = "totemdisease";
	public static final String GAMEOBJECT_TYPE_TOTEM_HEAL = "totemheal";

	public static final String GAMEOBJECT_TYPE_VASEEMPTY = "vaseempty";
	public static final String GAMEOBJECT_TYPE_VASEFLOWERS = "vaseflowers";
	public static final String GAMEOBJECT_TYPE_VASEBIG = "vasebig";
	public static final String GAMEOBJECT_TYPE_VASEDECORATIVE = "vasedecorative";
	public static final String GAMEOBJECT_TYPE_CRYSTALBALL = "crystalball";
	public static final String GAMEOBJECT_TYPE_TELESCOPE = "telescope";
	public static final String GAMEOBJECT_TYPE_STOVEIRON = "stoveiron";
	public static final String GAMEOBJECT_TYPE_TRASHSEWER = "trashsewer";
	public static final String GAMEOBJECT_TYPE_JUG = "jug";
	public static final String GAMEOBJECT_TYPE_COUCH = "couch";
	public static final String GAMEOBJECT_TYPE_LEVERFLOOR = "leverfloor";
	public static final String GAMEOBJECT_TYPE_ANVIL = "anvil";

	public static final String GAMEOBJECT_TYPE_CRATE = "crate";
	public static final String GAMEOBJECT_TYPE_FIRESTAND = "firestand";

	public static final String GAMEOBJECT_TYPE_IMPALEDSKELETON = "impaledskeleton";
	public static final String GAMEOBJECT_TYPE_INSECTOIDLARVA = "insectoidlarva";
	public static final String GAMEOBJECT_TYPE_GRAINBAG = "grainbag";
	public static final String GAMEOBJECT_TYPE_GRAINBAGS = "grainbags";
	public static final String GAMEOBJECT_TYPE_WYVERNEGGS = "wyverneggs";

	public static final String GAMEOBJECT_TYPE_BEDDOUBLE = "beddouble";
	public static final String GAMEOBJECT_TYPE_TABLEWOODEN = "tablewooden";
	public static final String GAMEOBJECT_TYPE_TABLEFANCY = "tablefancy";
	public static final String GAMEOBJECT_TYPE_CHAIRWOODEN = "chairwooden";
	public static final String GAMEOBJECT_TYPE_STATUELAMPMAN = "statuelampman";
	public static final String GAMEOBJECT_TYPE_STATUELIZARD = "statuelizard";
	public static final String GAMEOBJECT_TYPE_STATUEDRAGON = "statuedragon";
	public static final String GAMEOBJECT_TYPE_TORCHUNLIT = "torchunlit";
	public static final String GAMEOBJECT_TYPE_TORCHLITBLUE = "torchlitblue";
	public static final String GAMEOBJECT_TYPE_TORCHLIT = "torchlit";

	public static final String GAMEOBJECT_TYPE_COUCHCORNER = "couchcorner";
	public static final String GAMEOBJECT_TYPE_HEATER = "heater";
	public static final String GAMEOBJECT_TYPE_WEAPONRACK = "weaponrack";

	public static final String GAMEOBJECT_TYPE_MIMIC = "mimic";

	public static final String GAMEOBJECT_TYPE_MAGICCRYSTAL = "magiccrystal";
	public static final String GAMEOBJECT_TYPE_REDCRYSTAL = "redcrystal";
	public static final String GAMEOBJECT_TYPE_LAVASPIRE = "lavaspire";
	public static final String GAMEOBJECT_TYPE_TOXICSPORES = "toxicspores";
	public static final String GAMEOBJECT_TYPE_WASPNEST = "waspnest";
	public static final String GAMEOBJECT_TYPE_SWAMPWILLOW = "swampwillow";
	public static final String GAMEOBJECT_TYPE_SWAMPFLOWER = "swampflower";
	public static final String GAMEOBJECT_TYPE_GIANTSCORPION = "giantscorpion";

	public static final String GAMEOBJECT_TYPE_BARRICADE = "barricade";
	public static final String GAMEOBJECT_TYPE_BARRICADEGATE = "barricadegate";

	public static final String GAMEOBJECT_TYPE_PALADIN = "paladin";
	public static final String GAMEOBJECT_TYPE_MAGE = "mage";
	public static final String GAMEOBJECT_TYPE_DWARFLORD = "dwarflord";
	public static final String GAMEOBJECT_TYPE_DRYAD = "dryad";
	public static final String GAMEOBJECT_TYPE_DRIDER = "drider";
	public static final String GAMEOBJECT_TYPE_SUCCUBUS = "succubus";

	public static final String GAMEOBJECT_TYPE_KNIGHT = "knight";
	public static final String GAMEOBJECT_TYPE_ORC = "orc";
	public static final String GAMEOBJECT_TYPE_WARLOCK = "warlock";
	public static final String GAMEOBJECT_TYPE_WEREWOLF = "werewolf";

	public static final String GAMEOBJECT_TYPE_NECROMANCER = "necromancer";
	public static final String GAMEOBJECT_TYPE_BANSHEE = "banshee";
	public static final String GAMEOBJECT_TYPE_VAMPIREHUNTER = "vampirehunter";
	public static final String GAMEOBJECT_TYPE_BLACKKNIGHT = "blackknight";

	public static final String GAMEOBJECT_TYPE_SNOWMAN = "snowman";
	public static final String GAMEOBJECT_TYPE_DWARFMUTANT = "dwarfmutant";

	public static final String GAMEOBJECT_TYPE_SARCOPHAGUSBROKEN = "sarcophagusbroken";
	public static final String GAMEOBJECT_TYPE_SARCOPHAGUSMUMMY = "sarcophagusmummy";
	public static final String GAMEOBJECT_TYPE_ANIMATEDPUMPKIN = "animatedpumpkin";
	public static final String GAMEOBJECT_TYPE_HELLBAT = "hellbat";
	public static final String GAMEOBJECT_TYPE_EVILEYES = "evileyes";

	public static final String GAMEOBJECT_TYPE_SUMMONER = "summoner";
	public static final String GAMEOBJECT_TYPE_DEMONOLOGIST = "demonologist";
	public static final String GAMEOBJECT_TYPE_CHAOSMAGE = "chaosmage";

	public static final String GAMEOBJECT_TYPE_BARBARIAN = "barbarian";
	public static final String GAMEOBJECT_TYPE_BERSERKER = "berserker";

	public static final String GAMEOBJECT_TYPE_DWARFGHOST = "dwarfghost";
	public static final String GAMEOBJECT_TYPE_GIANTSPIDER = "giantspider";
	public static final String GAMEOBJECT_TYPE_WITCH = "witch";
	public static final String GAMEOBJECT_TYPE_WILLOWISP = "willowisp";
	public static final String GAMEOBJECT_TYPE_ELEMENTALEARTH = "elementalearth";
	public static final String GAMEOBJECT_TYPE_DWARFMINE = "dwarfmine";
	public static final String GAMEOBJECT_TYPE_CACTUS = "cactus";
	public static final String GAMEOBJECT_TYPE_CACTUSTALL = "cactustall";
	public static final String GAMEOBJECT_TYPE_LASERBARRELROBOT = "laserbarrelrobot";
	public static final String GAMEOBJECT_TYPE_LASERBARRELROBOTUPGRADED = "laserbarrelrobotupgraded";
	public static final String GAMEOBJECT_TYPE_LIGHTNINGBALL = "lightningball";

	/**
	 * Marker that can appear in an evolveable attribute's required list. An entry that carries it
	 * is never offered by getActiveEvolveableGameObjectAttributes.
	 */
	public static final String HIDDEN_ATTRIBUTE_TYPE = "Hidden";

	// races
	public static final String GAMEOBJECT_RACE_DRAGONS = "Dragons";
	public static final String GAMEOBJECT_RACE_KNIGHTS = "Knights";
	public static final String GAMEOBJECT_RACE_SOLDIERS = "Soldiers";
	public static final String GAMEOBJECT_RACE_MAGES = "Mages";
	public static final String GAMEOBJECT_RACE_PRIESTS = "Priests";
	public static final String GAMEOBJECT_RACE_PEASANTS = "Peasants";
	public static final String GAMEOBJECT_RACE_GOBLINS = "Goblins";
	public static final String GAMEOBJECT_RACE_ORCS = "Orcs";
	public static final String GAMEOBJECT_RACE_OGRES = "Ogres";
	public static final String GAMEOBJECT_RACE_CYCLOPS = "Cyclops";
	public static final String GAMEOBJECT_RACE_TROLLS = "Trolls";
	public static final String GAMEOBJECT_RACE_SHAMANS = "Shamans";
	public static final String GAMEOBJECT_RACE_WOLVES = "Wolves";
	public static final String GAMEOBJECT_RACE_GHOSTS = "Ghosts";
	public static final String GAMEOBJECT_RACE_ZOMBIES = "Zombies";
	public static final String GAMEOBJECT_RACE_NECROMANCERS = "Necromancers";
	public static final String GAMEOBJECT_RACE_SKELETONS = "Skeletons";
	public static final String GAMEOBJECT_RACE_VAMPIRES = "Vampires";
	public static final String GAMEOBJECT_RACE_DEMONS = "Demons";
	public static final String GAMEOBJECT_RACE_PIGS = "Pigs";
	public static final String GAMEOBJECT_RACE_CHICKENS = "Chickens";

	public static final String GAMEOBJECT_RACE_CONSTRUCTS = "Constructs";
	public static final String GAMEOBJECT_RACE_HYDRAS = "Hydras";

	public static final String GAMEOBJECT_RACE_BEASTS = "Beasts";
	public static final String GAMEOBJECT_RACE_WEREWOLVES = "Werewolves";
	public static final String GAMEOBJECT_RACE_MINOTAURS = "Minotaurs";
	public static final String GAMEOBJECT_RACE_HARPIES = "Harpies";
	public static final String GAMEOBJECT_RACE_BEARS = "Bears";

	public static final String GAMEOBJECT_RACE_DWARVES = "Dwarves";
	public static final String GAMEOBJECT_RACE_SLIMES = "Slimes";
	public static final String GAMEOBJECT_RACE_INSECTOIDS = "Insectoids";
	public static final String GAMEOBJECT_RACE_ENTS = "Ents";
	public static final String GAMEOBJECT_RACE_FUNGUSOIDS = "Fungusoids";
	public static final String GAMEOBJECT_RACE_PLANTS = "Plants";
	public static final String GAMEOBJECT_RACE_MANDRAGORAS = "Mandragoras";
	public static final String GAMEOBJECT_RACE_IVIES = "Ivies";
	public static final String GAMEOBJECT_RACE_DRYADS = "Dryads";
	public static final String GAMEOBJECT_RACE_ELEMENTALS = "Elementals";
	public static final String GAMEOBJECT_RACE_DRIDERS = "Driders";

	public static final String GAMEOBJECT_RACE_GARGOYLES = "Gargoyles";

	public static final String GAMEOBJECT_RACE_OCTOPODS = "Octopods";
	public static final String GAMEOBJECT_RACE_NAGAS = "Nagas";
	public static final String GAMEOBJECT_RACE_DIVERS = "Divers";

	public static final String GAMEOBJECT_RACE_NINJAS = "Ninjas";
	public static final String GAMEOBJECT_RACE_SIRENS = "Sirens";
	public static final String GAMEOBJECT_RACE_JELLYFISHES = "Jellyfishes";

	/**
	 * The order in this array differs from the order in which the race constants are declared
	 * above.
	 */
	public static final String[] GAMEOBJECT_RACES = { //
			GAMEOBJECT_RACE_DRAGONS, //
			GAMEOBJECT_RACE_KNIGHTS, //
			GAMEOBJECT_RACE_SOLDIERS, //
			GAMEOBJECT_RACE_MAGES, //
			GAMEOBJECT_RACE_PRIESTS, //
			GAMEOBJECT_RACE_PEASANTS, //
			GAMEOBJECT_RACE_GOBLINS, //
			GAMEOBJECT_RACE_ORCS, //
			GAMEOBJECT_RACE_OGRES, //
			GAMEOBJECT_RACE_TROLLS, //
			GAMEOBJECT_RACE_SHAMANS, //
			GAMEOBJECT_RACE_WOLVES, //
			GAMEOBJECT_RACE_GHOSTS, //
			GAMEOBJECT_RACE_ZOMBIES, //
			GAMEOBJECT_RACE_NECROMANCERS, //
			GAMEOBJECT_RACE_SKELETONS, //
			GAMEOBJECT_RACE_VAMPIRES, //
			GAMEOBJECT_RACE_DEMONS, //
			GAMEOBJECT_RACE_CONSTRUCTS, //
			GAMEOBJECT_RACE_HYDRAS, //
			GAMEOBJECT_RACE_BEASTS, //
			GAMEOBJECT_RACE_DWARVES, //
			GAMEOBJECT_RACE_SLIMES, //
			GAMEOBJECT_RACE_INSECTOIDS, //
			GAMEOBJECT_RACE_ENTS, //
			GAMEOBJECT_RACE_FUNGUSOIDS, //
			GAMEOBJECT_RACE_MANDRAGORAS, //
			GAMEOBJECT_RACE_IVIES, //
			GAMEOBJECT_RACE_DRYADS, //
			GAMEOBJECT_RACE_ELEMENTALS, //
			GAMEOBJECT_RACE_DRIDERS, //
			GAMEOBJECT_RACE_PIGS, //
			GAMEOBJECT_RACE_CHICKENS, //
			GAMEOBJECT_RACE_BEARS, //
			GAMEOBJECT_RACE_GARGOYLES, //
			GAMEOBJECT_RACE_OCTOPODS, //
			GAMEOBJECT_RACE_NAGAS, //
			GAMEOBJECT_RACE_DIVERS, //
			GAMEOBJECT_RACE_PLANTS, //
			GAMEOBJECT_RACE_WEREWOLVES, //
			GAMEOBJECT_RACE_MINOTAURS, //
			GAMEOBJECT_RACE_HARPIES, //
			GAMEOBJECT_RACE_CYCLOPS, //
			GAMEOBJECT_RACE_NINJAS, //
			GAMEOBJECT_RACE_SIRENS, //
			GAMEOBJECT_RACE_JELLYFISHES, //
	};

	public static final String TEAMID_NEUTRALS = "Neutrals";
	/**
	 * The first entry is the neutral team, the same string as TEAMID_NEUTRALS.
	 */
	public static final String[] DEFAULT_TEAMIDS = { TEAMID_NEUTRALS, "Humans", "Greenskins", "Undead", "Chaos", "Dwarves" };
	public static final String TEAMID_NEUTRALS_COLOR = "Gray";

	public static final String[] GAMEOBJECT_COLORS = { "Gray", "White", "Blue", "DarkBlue", "Green", "DarkGreen", "Orange", "Magenta", "Red", "Black", "Yellow", "Gold", "LightBlue", "Transparent" };

	/**
	 * The levels are ordered, and getActiveEvolveableGameObjectAttributes compares them as
	 * numbers, so a higher level meets a requirement for a lower one.
	 */
	public static final int UPGRADELEVEL_NONE = 0;
	public static final int UPGRADELEVEL_REGULAR = 1;
	public static final int UPGRADELEVEL_VETERAN = 2;
	public static final int UPGRADELEVEL_ELITE = 3;

	/**
	 * Leaves every field at its default, including id 0 and a null attribute map; the map is
	 * created the first time the active attributes are read.
	 */
	public GameObject() {
	}

	public GameObject(long id) {
		super();
		this.id = id;
	}

	/**
	 * Calls getOriginalName, which may build a factory template the first time it runs.
	 */
	public boolean hasCustomName() {
		return !getName().equals(getOriginalName());
	}

	/**
	 * Example: a unit renamed from its template name shows the new name followed by the template
	 * name in parentheses.
	 */
	public String getInfoName() {
		if (hasCustomName()) {
			return getName() + " (" + getOriginalName() + ")";
		}
		return getName();
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getRace() {
		return _race;
	}

	public void setRace(String race) {
		this._race = race;
	}

	/**
	 * Holy is tested first, but isHoly returns false for any evil object, so at most one tag is
	 * added.
	 */
	public String getRaceWithAllignmentTag() {
		if (isHoly()) {
			return _race + "/" + GAMEOBJECT_ALIGNMENT_HOLY;
		}
		if (isEvil()) {
			return _race + "/" + GAMEOBJECT_ALIGNMENT_EVIL;
		}
		return _race;
	}

	/**
	 * Hit Points in Battle
	 */
	public int getHitPoints() {
		// Example: raw 7 hit points with a battle maximum of 5, after an item bonus is lost, reads
		// as 5, while the stored field keeps 7.
		int hitPoints = _hitPoints;
		if (hitPoints > getBattleMaxHitPoints()) {
			hitPoints = getBattleMaxHitPoints();
		}
		return hitPoints;
	}

	public int getHitPointsNoCheckMax() {
		return _hitPoints;
	}

	/**
	 * Stores the value as given; readers apply the battle maximum.
	 */
	public void setHitPoints(int hitPoints) {
		this._hitPoints = hitPoints;
		invalidateActiveAttributesCache();
	}

	/**
	 * Max HitPoints that GameObject has in battle. Battle max stats can be modified in battle.
	 */
	public int getBattleMaxHitPoints() {
		// Static objects and mimics skip enhancement bonuses, and DivineShield adds one point on
		// top. Example: base 4 with bonuses +2 and -1 plus DivineShield gives 6. The floor of 1
		// keeps a positive maximum even when penalties exceed the base.
		int maxHitPoints = _maxHitPoints;

		if (isAffectedByItems()) {
			for (EnhancementAttribute enhancementAttribute : getActiveEnhancementAttributes()) {
				maxHitPoints += enhancementAttribute.getBonusMaxHitPoints();
			}
		}

		if (hasActiveAttribute(DivineShield.TYPE, true)) {
			maxHitPoints += 1;
		}

		// absolute min hp stat
		if (maxHitPoints < 1) {
			maxHitPoints = 1;
		}
		return maxHitPoints;
	}

	/**
	 * Max HitPoints that GameObject has out of battle
	 */
	public int getMaxHitPoints() {
		return _maxHitPoints;
	}

	/**
	 * Changes only the base maximum; it does not change current hit points or clear caches.
	 */
	public void setMaxHitPoints(int maxHitPoints) {
		this._maxHitPoints = maxHitPoints;
	}

	public int getMagicPoints() {
		int magicPoints = _magicPoints;
		if (magicPoints > getBattleMaxMagicPoints()) {
			magicPoints = getBattleMaxMagicPoints();
		}
		return magicPoints;
	}

	public void setMagicPoints(int magicPoints) {
		this._magicPoints = magicPoints;
		invalidateActiveAttributesCache();
	}

	public int getBattleMaxMagicPoints() {
		int maxMagicPoints = _maxMagicPoints;
		// An object with no base magic pool stays at zero whatever bonuses it carries, so
		// enhancements cannot create a pool here.
		if (maxMagicPoints <= 0) {
			return 0;
		}

		if (isAffectedByItems()) {
			for (EnhancementAttribute enhancementAttribute : getActiveEnhancementAttributes()) {
				maxMagicPoints += enhancementAttribute.getBonusMaxMagicPoints();
			}
		}

		// SuppressingChainItem wipes the whole pool after bonuses, and the check also counts
		// item-simulated attributes.
		if (hasActiveAttribute(SuppressingChainItem.TYPE)) {
			maxMagicPoints = 0;
		}

		// absolute min stat
		if (maxMagicPoints < 0) {
			maxMagicPoints = 0;
		}
		return maxMagicPoints;
	}

	public int getMaxMagicPoints() {
		return _maxMagicPoints;
	}

	public void setMaxMagicPoints(int maxMagicPoints) {
		this._maxMagicPoints = maxMagicPoints;
	}

	public int getAttackPoints() {
		return _attackPoints;
	}

	/**
	 * Negative values are stored as zero, and the derived caches are cleared as in the other state
	 * setters.
	 */
	public void setAttackPoints(int attackPoints) {
		this._attackPoints = attackPoints;
		if (_attackPoints < 0) {
			_attackPoints = 0;
		}
		invalidateActiveAttributesCache();
	}

	/**
	 * Dead or disabled objects get no moves, and Frozen stops the unit only when it also has
	 * ColdVulnerability. Otherwise the turn starts with one move, two with SegmentedMove, and then
	 * the TimeShift factor multiplies it. Example: SegmentedMove with a factor of 2 starts the
	 * turn with 4.
	 */
	public int getInitTurnMovePoints() {
		if (isDead()) {
			return 0;
		}

		if (hasActiveAttribute(NoAction.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(Paralyzed.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(StoneForm.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(SleepV2.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(Frozen.TYPE, true) && hasActiveAttribute(ColdVulnerability.TYPE)) {
			return 0;
		}

		int movePoints = 1;
		if (hasActiveAttribute(SegmentedMove.TYPE)) {
			movePoints += 1;
		}
		TimeShift timeShift = (TimeShift) getActiveAttribute(TimeShift.TYPE, true);
		if (timeShift != null) {
			movePoints = timeShift.getTurnsMultiplier() * movePoints;
		}
		return movePoints;
	}

	/**
	 * Uses the same disabling checks as the move count. DoubleAttack and QuadrupleAttack multiply,
	 * so both together give 8, and TimeShift multiplies again; DoubleAttack with a factor of 3
	 * gives 6.
	 */
	public int getInitTurnAttackPoints() {
		if (isDead()) {
			return 0;
		}

		if (hasActiveAttribute(NoAction.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(Paralyzed.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(StoneForm.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(SleepV2.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(Frozen.TYPE, true) && hasActiveAttribute(ColdVulnerability.TYPE)) {
			return 0;
		}

		int attackPoints = 1;
		if (hasActiveAttribute(DoubleAttack.TYPE)) {
			attackPoints = 2 * attackPoints;
		}
		if (hasActiveAttribute(QuadrupleAttack.TYPE)) {
			attackPoints = 4 * attackPoints;
		}
		TimeShift timeShift = (TimeShift) getActiveAttribute(TimeShift.TYPE, true);
		if (timeShift != null) {
			attackPoints = timeShift.getTurnsMultiplier() * attackPoints;
		}
		return attackPoints;
	}

	public int getMovePoints() {
		return _movePoints;
	}

	public void setMovePoints(int movePoints) {
		this._movePoints = movePoints;
		if (_movePoints < 0) {
			_movePoints = 0;
		}
		invalidateActiveAttributesCache();
	}

	public boolean canBeRenamed() {
		return _canBeRenamed;
	}

	public void setCanBeRenamed(boolean canBeRenamed) {
		this._canBeRenamed = canBeRenamed;
	}

	/**
	 * Speed that this GameObject has in battle. May be different than out of battle.
	 */
	public double getBattleSpeed() {
		// Zero base speed, Ensnared or Entangled give 0. Only the most negative and the most
		// positive enhancement bonus count, not their sum. Example: base 4 with bonuses -0.2, +0.1
		// and +0.3 gives 4 × 1.1 = 4.4. The result is capped at 20.
		if (getSpeed() == 0) {
			return 0;
		}

		if (hasActiveAttribute(Ensnared.TYPE, true)) {
			return 0;
		}

		if (hasActiveAttribute(Entangled.TYPE, true)) {
			return 0;
		}
		// Both start at 0, so a single negative bonus leaves the maximum at 0 and a single
		// positive bonus leaves the minimum at 0.
		double minSpeedBonus = 0;
		double maxSpeedBonus = 0;
		if (isAffectedByItems()) {
			for (EnhancementAttribute enhancementAttribute : getActiveEnhancementAttributes()) {
				if (enhancementAttribute.getBonusSpeed() < minSpeedBonus) {
					minSpeedBonus = enhancementAttribute.getBonusSpeed();
				}
				if (enhancementAttribute.getBonusSpeed() > maxSpeedBonus) {
					maxSpeedBonus = enhancementAttribute.getBonusSpeed();
				}
			}
		}

		double speed = _speed * (1.0d + minSpeedBonus + maxSpeedBonus);
		if (speed > 20) {
			speed = 20d;
		}
		return speed;
	}

	public double getSpeed() {
		return _speed;
	}

	public void setSpeed(double speed) {
		this._speed = speed;
	}

	/**
	 * Modifiers add up and include item-simulated attributes. Example: an Undead with
	 * ColdResistance gets +4, and a Demon with ColdVulnerability gets -4.
	 */
	public int getBattleDefenceBonusVsCold() {
		int bonus = 0;
		if (hasActiveAttribute(Demon.TYPE)) {
			bonus -= 2;
		}
		if (hasActiveAttribute(Undead.TYPE)) {
			bonus += 2;
		}
		if (hasActiveAttribute(ElementalsResistance.TYPE)) {
			bonus += 3;
		}
		if (hasActiveAttribute(ColdVulnerability.TYPE)) {
			bonus -= 2;
		}
		if (hasActiveAttribute(ColdResistance.TYPE)) {
			bonus += 2;
		}
		return bonus;
	}

	/**
	 * Cold, one of the attributes cleared by removeAttributesFromGlobal, adds +3 against fire.
	 * Example: a Plant with FireResistance nets 0, and an elemental-resistant Demon gets +5.
	 */
	public int getBattleDefenceBonusVsFire() {
		int bonus = 0;
		if (hasActiveAttribute(Plant.TYPE)) {
			bonus -= 2;
		}
		if (hasActiveAttribute(Demon.TYPE)) {
			bonus += 2;
		}
		if (hasActiveAttribute(ElementalsResistance.TYPE)) {
			bonus += 3;
		}
		if (hasActiveAttribute(FireVulnerability.TYPE)) {
			bonus -= 2;
		}
		if (hasActiveAttribute(FireResistance.TYPE)) {
			bonus += 2;
		}
		if (hasActiveAttribute(Cold.TYPE)) {
			bonus += 3;
		}
		return bonus;
	}

	/**
	 * PoisonResistance and PoisonImmunity stack, so both together give +4. ElementalsResistance
	 * adds +3 to each of the four element bonuses.
	 */
	public int getBattleDefenceBonusVsPoisonAcid() {
		int bonus = 0;
		if (hasActiveAttribute(ElementalsResistance.TYPE)) {
			bonus += 3;
		}
		if (hasActiveAttribute(PoisonResistance.TYPE)) {
			bonus += 2;
		}
		if (hasActiveAttribute(PoisonImmunity.TYPE)) {
			bonus += 2;
		}
		if (hasActiveAttribute(PoisonVulnerability.TYPE)) {
			bonus -= 2;
		}
		return bonus;
	}

	/**
	 * Constructs start at -2 against lightning, so a Construct with LightingResistance nets 0.
	 */
	public int getBattleDefenceBonusVsLightning() {
		int bonus = 0;
		if (hasActiveAttribute(ElementalsResistance.TYPE)) {
			bonus += 3;
		}
		if (hasActiveAttribute(Construct.TYPE)) {
			bonus -= 2;
		}
		if (hasActiveAttribute(LightingResistance.TYPE)) {
			bonus += 2;
		}
		if (hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
			bonus -= 2;
		}
		return bonus;
	}

	/**
	 * Attack that GameObject has in battle. Battle max stats can be modified in battle.
	 */
	public int getBattleAttack() {
		// Item bonuses and the weapon-and-shield bonus apply only to objects affected by items, so
		// static objects and mimics use the raw attack plus Bloodlust.
		int attack = _attack;
		if (isAffectedByItems()) {
			for (EnhancementAttribute enhancementAttribute : getActiveEnhancementAttributes()) {
				attack += enhancementAttribute.getBonusAttack();
			}
			// WeaponAndShieldProficiency gives +1 once, as soon as the scan has seen both a shield
			// and a one- or two-handed weapon; the break stops a second bonus. The item list here
			// leaves out item-simulated attributes.
			if (hasActiveAttribute(WeaponAndShieldProficiency.TYPE)) {
				boolean hasWeapon = false;
				boolean hasShield = false;
				for (ItemAttribute item : getItemAttributes()) {
					if ("shield".equals(item.getItemType())) {
						hasShield = true;
					}
					if ("weapon".equals(item.getItemType())) {
						hasWeapon = true;
					}
					if ("two-handed weapon".equals(item.getItemType())) {
						hasWeapon = true;
					}
					if (hasWeapon && hasShield) {
						attack += 1;
						break;
					}
				}
			}
		}

		// Bloodlust adds the missing hit points, plus one more with DeepWound, because the
		// conditional term is subtracted as -1. Example: maximum 5 and current 2 give +3, or +4
		// with DeepWound. Negative totals end at 0.
		if (!isDead() && hasActiveAttribute(Bloodlust.TYPE)) {
			attack += getBattleMaxHitPoints() - getHitPoints() - (hasActiveAttribute(DeepWound.TYPE, true) ? -1 : 0);
		}
		if (attack < 0) {
			attack = 0;
		}
		return attack;
	}

	public int getAttack() {
		return _attack;
	}

	public void setAttack(int attack) {
		this._attack = attack;
	}

	public int getInitMorale() {
		return _initMorale;
	}

	public int getBattleInitMorale() {
		return getBattleInitMorale(false);
	}

	/**
	 * Adds the init-morale bonuses of enhancement attributes, with or without item-simulated ones,
	 * and never returns less than 1, even when the base is 0. isMoraleAffected therefore checks
	 * the base value for that case.
	 */
	public int getBattleInitMorale(boolean skipSimulatedAttributes) {
		int initMorale = _initMorale;
		if (isAffectedByItems()) {
			for (EnhancementAttribute enhancementAttribute : getActiveEnhancementAttributes(skipSimulatedAttributes)) {
				initMorale += enhancementAttribute.getBonusInitMorale();
			}
		}

		// absolute min morale stat
		if (initMorale < 1) {
			initMorale = 1;
		}
		return initMorale;
	}

	public void setInitMorale(int initMorale) {
		this._initMorale = initMorale;
	}

	public boolean isMoraleAffected() {
		// The feature flag comes first, then static and dead objects are excluded.
		if (!FeatureManager.BATTLE_MORALE_ENABLED.getValue()) {
			return false;
		}

		if (isStatic()) {
			return false;
		}

		if (isDead()) {
			return false;
		}

		// The order of checks matters here: a Confused and Passive object with positive base
		// morale returns true before the Undead, Construct, Passive and other exemptions are
		// reached.
		if (hasActiveAttribute(Confused.TYPE, true) && hasActiveAttribute(Passive.TYPE, true) && getInitMorale() > 0) {
			return true;
		}

		if (getInitMorale() == 0) {
			return false;
		}

		if (hasActiveAttribute(Undead.TYPE, true)) {
			return false;
		}

		if (hasActiveAttribute(Construct.TYPE, true)) {
			return false;
		}

		if (hasActiveAttribute(Elemental.TYPE, true)) {
			return false;
		}

		if (hasActiveAttribute(Hypnotized.TYPE, true)) {
			return false;
		}

		if (hasActiveAttribute(PossessedV2.TYPE, true)) {
			return false;
		}
		
		if (hasActiveAttribute(SleepV2.TYPE, true)) {
			return false;
		}

		if (hasActiveAttribute(PigPolymorph.TYPE, true)) {
			return false;
		}

		if (hasActiveAttribute(StoneForm.TYPE, true)) {
			return false;
		}

		if (hasActiveAttribute(Passive.TYPE, true)) {
			return false;
		}

		return true;
	}

	public boolean isPoisonable() {
		return isPoisonable(false);
	}

	/**
	 * The skip flag decides whether item-simulated attributes count, for example an immunity an
	 * item grants. The other capability checks below use the same rule.
	 */
	public boolean isPoisonable(boolean skipSimulatedAttributes) {
		if (isStatic()) {
			return false;
		}

		if (hasActiveAttribute(Undead.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Construct.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(StoneForm.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Elemental.TYPE, skipSimulatedAttributes)) {
			return false;
		}
		
		if (hasActiveAttribute(PoisonImmunity.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		return true;
	}

	public boolean isStunnable() {
		return isStunnable(false);
	}

	/**
	 * An object that is already stunned is reported as not stunnable, so a second stun is not
	 * applied on top.
	 */
	public boolean isStunnable(boolean skipSimulatedAttributes) {
		if (hasActiveAttribute(Construct.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(StoneForm.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Elemental.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Stunned.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		return true;
	}
	
	public boolean isFreezeable() {
		return isFreezeable(false);
	}
	
	/**
	 * Only elementals resist freezing here; static objects are not excluded.
	 */
	public boolean isFreezeable(boolean skipSimulatedAttributes) {
		if (hasActiveAttribute(Elemental.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		return true;
	}
	
	public boolean isParalyzable() {
		return isParalyzable(false);
	}

	public boolean isParalyzable(boolean skipSimulatedAttributes) {
		if (isStatic()) {
			return false;
		}

		if (hasActiveAttribute(MagicImmunity.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Construct.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Elemental.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(StoneForm.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		return true;
	}
	
	public boolean isDiseaseable() {
		return isDiseaseable(false);
	}

	public boolean isDiseaseable(boolean skipSimulatedAttributes) {
		if (isStatic()) {
			return false;
		}

		if (hasActiveAttribute(DiseaseCarrier.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Undead.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Plant.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Construct.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(StoneForm.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		if (hasActiveAttribute(Elemental.TYPE, skipSimulatedAttributes)) {
			return false;
		}

		return true;
	}
	
	/**
	 * Always ignores item-simulated attributes, so an item cannot make an object count as
	 * non-living.
	 */
	public boolean isLiving() {
		if (isStatic()) {
			return false;
		}
		if (hasActiveAttribute(Undead.TYPE, true)) {
			return false;
		}
		if (hasActiveAttribute(Construct.TYPE, true)) {
			return false;
		}
		if (hasActiveAttribute(StoneForm.TYPE, true)) {
			return false;
		}
		if (hasActiveAttribute(Elemental.TYPE, true)) {
			return false;
		}
		return true;
	}

	public int getMorale() {
		return _morale;
	}

	public void setMorale(int morale) {
		this._morale = morale;
		invalidateActiveAttributesCache();
	}

	public void increaseMorale(int gainMorale, boolean allowOverLimit, ObjectRegistry objectRegistry) {
		// The cache is cleared before the early returns. A negative gain is logged but still
		// applied, so it lowers morale.
		invalidateActiveAttributesCache();
		if (gainMorale == 0) {
			return;
		}
		if (gainMorale < 0) {
			logger.error("Negative morale");
		}

		if (!isMoraleAffected()) {
			return;
		}

		int morale = getMorale();
		// Without allowOverLimit, an object already above its battle initial morale gains nothing,
		// and others are capped at that value. Example: init 5, morale 4, gain 3 gives 5. With
		// allowOverLimit the same call gives 7, still capped at MAXIMUM_MORALE.
		if (!allowOverLimit) {
			if (morale > getBattleInitMorale()) {
				return;
			}
		}
		morale += gainMorale;
		if (!allowOverLimit) {
			if (morale > getBattleInitMorale()) {
				morale = getBattleInitMorale();
			}
		}
		if (morale > MAXIMUM_MORALE) {
			morale = MAXIMUM_MORALE;
		}
		setMorale(morale);

		// HighMorale is added once morale goes above the battle initial value. The animation and
		// log line are sent only with a registry and while the object is not invisible, but the
		// attribute is added in every case.
		if (!hasActiveAttribute(HighMorale.TYPE)) {
			if (morale > getBattleInitMorale()) {
				addActiveAttribute(new HighMorale());

				if (objectRegistry != null) {
					if (!hasActiveAttribute(Invisibility.TYPE, true)) {

						// Captured for the deferred runnable, which runs after this method has
						// returned.
						GameObject thisFinal = this;
						
						GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
						BattleEngine engine = objectRegistry.lookupBattleEngine();
						SystemServicesFactory.getInstance().invokeLatest(new Runnable() {

							@Override
							public void run() {
								AnimationEvent animationEvent = gameEventFactory.createHighMoraleGameObjectAnimationEvent(thisFinal.getId());
								engine.processEventOnAllControllers(animationEvent);

								TurnLogHelper.broadcastTurnLogMessage(thisFinal.getName() + " received High Morale!", objectRegistry);
							}
						});
					}
				}
			}
		}
	}

	public void decreaseMorale(int lostMorale, boolean allowPanic, ObjectRegistry objectRegistry) {
		// Clears caches first. Objects immune to morale and objects in StoneForm keep their
		// morale, and a negative loss is logged and then raises morale because it is subtracted.
		invalidateActiveAttributesCache();
		if (lostMorale == 0) {
			return;
		}

		if (lostMorale < 0) {
			logger.error("Negative morale");
		}

		if (!isMoraleAffected()) {
			return;
		}

		if (hasActiveAttribute(StoneForm.TYPE, true)) {
			return;
		}

		int morale = getMorale();
		morale -= lostMorale;
		// Morale does not go below 0, and when allowPanic is false it stops at 1 so panic cannot
		// start. Example: morale 3 and loss 5 give 0 with panic allowed, or 1 without.
		if (morale <= 0) {
			morale = 0;
		}
		if (!allowPanic && morale <= 0) {
			morale = 1;
		}

		setMorale(morale);

		// Falling to or below the battle initial morale removes HighMorale, the reverse of how
		// increaseMorale grants it.
		if (morale <= getBattleInitMorale()) {
			removeActiveAttribute(HighMorale.TYPE);
		}

		// Reaching 0 rolls the panic length from the shared dice, unless Unbreakable or
		// HeroismPotion is active.
		if (morale == 0) {
			if (!hasActiveAttribute(Unbreakable.TYPE) && !hasActiveAttribute(HeroismPotion.TYPE)) {
				int newPanicTurns = panicDice.throwDice();
				forcePanic(newPanicTurns, objectRegistry);
			}
		}
	}

	public void forcePanic(int turns, ObjectRegistry objectRegistry) {
		// Panic removes invisibility first. An existing Panic is only lengthened, never shortened.
		// A new one first gives Coward its random roll and then is added.
		Invisibility.removeInvinsibleIfNeeded(this, objectRegistry);

		Panic panic = (Panic) getActiveAttribute(Panic.TYPE);
		if (panic != null) {
			if (panic.getTurnsLeft() < turns) {
				panic.setTurnsLeft(turns);
			}
		} else {
			Panic newPanic = new Panic(turns);
			Coward.gainCowardRandomly(this, objectRegistry);

			addActiveAttribute(newPanic);

			if (objectRegistry != null) {
				GameObject thisFinal = this;
				BattleEngine engine = objectRegistry.lookupBattleEngine();
				GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
				GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

				// The board update is sent immediately. The panicked action is deferred and sent
				// to the controller whose team has the turn when it runs.
				GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(this);
				engine.processEventOnAllControllers(updateEvent);

				SystemServicesFactory.getInstance().invokeLater(new Runnable() {

					@Override
					public void run() {
						BattleController controller = engine.getController(gameFlow.getTurnTeamId());
						GameEvent actionEvent = gameEventFactory.createPanickedGameObjectProcessActionEvent(thisFinal.getId());
						engine.processEvent(controller, actionEvent);
					}
				});
			}
		}
	}

	/**
	 * Defence points that GameObject has in battle. Battle max stats can be modified in battle.
	 */
	public int getBattleDefence() {
		// Modifiers apply in a fixed order: items and weapon-and-shield, Paralyzed -3,
		// DefensiveStance +2, Exhausted -1, MagicShield. Then SleepV2 replaces the whole result
		// with 0, and the floor of 0 is applied last.
		int defence = _defence;
		if (isAffectedByItems()) {
			for (EnhancementAttribute enhancementAttribute : getActiveEnhancementAttributes()) {
				defence += enhancementAttribute.getBonusDefence();
			}
			if (hasActiveAttribute(WeaponAndShieldProficiency.TYPE)) {
				boolean hasWeapon = false;
				boolean hasShield = false;
				for (ItemAttribute item : getItemAttributes()) {
					if ("shield".equals(item.getItemType())) {
						hasShield = true;
					}
					if ("weapon".equals(item.getItemType())) {
						hasWeapon = true;
					}
					if ("two-handed weapon".equals(item.getItemType())) {
						hasWeapon = true;
					}
					if (hasWeapon && hasShield) {
						defence += 1;
						break;
					}
				}
			}
		}

		if (hasActiveAttribute(Paralyzed.TYPE, true)) {
			defence -= 3;
		}

		if (hasActiveAttribute(DefensiveStance.TYPE)) {
			defence += 2;
		}

		if (hasActiveAttribute(Exhausted.TYPE)) {
			defence -= 1;
		}

		// MagicShield turns current magic points into defence, at most 5. With 3 points it adds 3,
		// and with 8 it adds 5.
		if (hasActiveAttribute(MagicShield.TYPE, true)) {
			int defenceBonus = getMagicPoints();
			if (defenceBonus > 5) {
				defenceBonus = 5;
			}
			defence += defenceBonus;
		}
		
		if (hasActiveAttribute(SleepV2.TYPE, true)) {
			defence = 0;
		}

		// absolute min stat
		if (defence < 0) {
			defence = 0;
		}

		return defence;
	}

	public int getDefence() {
		return _defence;
	}

	public void setDefence(int defence) {
		this._defence = defence;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isStatic() {
		return _static;
	}

	public void setStatic(boolean staticArg) {
		this._static = staticArg;
	}

	public String getAlignment() {
		return _alignment;
	}

	public void setAlignment(String alignment) {
		this._alignment = alignment;
	}

	public String getBattleTeamId() {
		// Computed once per cache generation. A Hypnotized attribute replaces the owner with its
		// controller's team; adding or removing attributes clears the cache, so the change shows
		// on the next read.
		if (_battleTeamIdCached == null) {
			String battleTeamIdCached = _teamId;

			Hypnotized hypnotized = (Hypnotized) getActiveAttribute(Hypnotized.TYPE);
			if (hypnotized != null) {
				battleTeamIdCached = hypnotized.getControllerTeamId();
			}

			_battleTeamIdCached = battleTeamIdCached;
		}

		return _battleTeamIdCached;
	}

	public String getTeamId() {
		return _teamId;
	}

	public void setTeamId(String teamId) {
		this._teamId = teamId;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getBattleColor() {
		// Same caching and hypnosis rule as getBattleTeamId, using the controller's color.
		if (_battleColorCached == null) {
			String battleColorCached = _color;

			Hypnotized hypnotized = (Hypnotized) getActiveAttribute(Hypnotized.TYPE);
			if (hypnotized != null) {
				battleColorCached = hypnotized.getControllerColor();
			}

			_battleColorCached = battleColorCached;
		}

		return _battleColorCached;
	}

	public String getColor() {
		return _color;
	}

	public void setColor(String color) {
		this._color = color;
	}

	public int getExperience() {
		return _experience;
	}

	public void setExperience(int experience) {
		this._experience = experience;
	}

	public void addExperience(int experience, boolean directly, ObjectRegistry objectRegistry) {
		// Experience earned by a possessed, hypnotized or summoned object is passed on instead of
		// kept. Possession sends it to each spawn object, hypnosis to the hypnotizer and summoning
		// to the summoner, the last two only while they share this object's battle team.
		// Possession is checked first, so an object with several of these uses only the first
		// match.
		invalidateActiveAttributesCache();

		PossessedV2 possessed = (PossessedV2) getActiveAttribute(PossessedV2.TYPE);
		Hypnotized hypnotized = (Hypnotized) getActiveAttribute(Hypnotized.TYPE);
		Summoned summoned = (Summoned) getActiveAttribute(Summoned.TYPE);
		if (possessed != null) {
			GameObject[] spawnGameObjects = possessed.getSpawnGameObjects();
			if (spawnGameObjects != null) {
				for (GameObject spawnGameObject : spawnGameObjects) {
					spawnGameObject.addExperience(experience, directly, objectRegistry);
				}
			}
		} else if (hypnotized != null) {
			// Without a registry the hypnotizer cannot be found, so the experience is not recorded
			// anywhere.
			if (objectRegistry == null) {
				return;
			}
			BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
			BattleEngine engine = objectRegistry.lookupBattleEngine();
			GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

			// If the hypnotizer is no longer on the board, the lookup throws
			// UnknownGameObjectException and the experience is dropped.
			try {
				GameObject hypnotizer = battleBoard.getGameObject(hypnotized.getHypnotizerId());
				if (hypnotizer.getBattleTeamId().equals(this.getBattleTeamId())) {
					hypnotizer.addExperience(experience, directly, objectRegistry);

					SystemServicesFactory.getInstance().invokeLater(new Runnable() {

						@Override
						public void run() {

							GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(hypnotizer);
							engine.processEventOnAllControllers(updateEvent);
						}
					});
				}
			} catch (UnknownGameObjectException e) {
				// ignore
			}

		} else if (summoned != null) {
			if (objectRegistry == null) {
				return;
			}
			BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
			BattleEngine engine = objectRegistry.lookupBattleEngine();
			GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

			// Same rule as for the hypnotizer: a summoner no longer on the board, or on another
			// team, receives nothing.
			try {
				GameObject summoner = battleBoard.getGameObject(summoned.getSummonerId());
				if (summoner.getBattleTeamId().equals(this.getBattleTeamId())) {
					summoner.addExperience(experience, directly, objectRegistry);

					SystemServicesFactory.getInstance().invokeLater(new Runnable() {

						@Override
						public void run() {
							GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(summoner);
							engine.processEventOnAllControllers(updateEvent);
						}
					});
				}
			} catch (UnknownGameObjectException e) {
				// ignore
			}

		} else {
			// Indirect gains go through the multipliers in order, each truncated to a whole
			// number. Example: 10 with Intelligent becomes 12, then 9 with Stupidity, and then the
			// hero ratio applies. A positive gain truncated to 0 becomes 1, and direct gains skip
			// all of this.
			double experienceDouble = experience;

			if (!directly) {
				if (hasActiveAttribute(Intelligent.TYPE) && experience > 0) {
					experienceDouble = (int) (experienceDouble * 1.25d);
				}
				if (hasActiveAttribute(Stupidity.TYPE) && experience > 0) {
					experienceDouble = (int) (experienceDouble * 0.80d);
				}
				if (hasActiveAttribute(Hero.TYPE, true) && experience > 0) {
					experienceDouble = (int) (experienceDouble * FeatureManager.GAMEOBJECT_HEROESEXPERIENCERATIO.getValue());
				}

				if (experience > 0 && (int) experienceDouble == 0) {
					experienceDouble = 1;
				}
			}

			// Dead objects still receive positive gains but not losses, and the total never goes
			// below 0.
			if (!isDead() || (experience > 0)) {
				_experience += (int) experienceDouble;
			}

			// absolute min stat
			if (_experience < 0) {
				_experience = 0;
			}
		}
	}

	public boolean isDead() {
		return _hitPoints <= 0;
	}

	public void damage(int damage, boolean decreaseMorale, boolean permanentWoundsEnabled, Double forcedPermanentWoundChance, boolean meleeAttack, GameObject actionSource, ObjectRegistry objectRegistry) {
		// Needs a registry with engine, flow manager and event factory, and looks up the
		// controller whose team has the turn. The order is fixed: caches are cleared and
		// invisibility is removed before anything else.
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		BattleController controller = engine.getController(gameFlow.getTurnTeamId());

		invalidateActiveAttributesCache();
		Invisibility.removeInvinsibleIfNeeded(this, objectRegistry);

		// God mode for the owning team returns after invisibility was already removed, so a
		// blocked hit still reveals the unit.
		if (engine.isGodMode(_teamId)) {
			return;
		}

		// Damage is capped at the remaining hit points, so hit points stop at 0. Example: 5 damage
		// on 3 hit points removes 3, and 3 is also the morale loss.
		int damageHp = damage;
		if (damageHp > _hitPoints) {
			damageHp = _hitPoints;
		}
		_hitPoints -= damageHp;

		int damageHpFinal = damageHp;
		// Panic is allowed here, so a heavy hit can drop morale to 0 and start panic before the
		// death checks.
		if (decreaseMorale) {
			decreaseMorale(damageHpFinal, true, objectRegistry);
		}

		// Wound rolls happen only for survivors that lost at least one point, when the caller
		// allows wounds and the campaign enables them.
		if (!isDead()) {
			if (campaignData != null) {
				if (damageHpFinal > 0 && permanentWoundsEnabled && campaignData.isPermanentWoundsEnabled()) {
					gainPermanentWoundRandomly(forcedPermanentWoundChance, objectRegistry);
				}
			}
		}

		// Runs after every hit, whether the object survived or not.
		PurpleHeart.gainPurpleHeartRandomly(this, objectRegistry);

		if (isDead()) {
			// A dead object loses all remaining actions and magic, and every active attribute's
			// cooldown is set to 0.
			_attackPoints = 0;
			_movePoints = 0;
			_magicPoints = 0;

			for (Attribute attribute : getActiveAttributes()) {
				attribute.setCooldownLeft(0);
			}

			// Loot goes to the campaign only from objects outside the campaign team, and not from
			// objects that will spawn a mimic.
			if (!hasActiveAttribute(SpawnMimicOnDeath.TYPE)) {
				if (campaignData != null) {
					if (!getTeamId().equals(campaignData.getTeamId())) {
						Loot.collectLootFromGameObject(this, objectRegistry);
					}
				}
			}

			for (EnhancementAttribute enhancementAttribute : getActiveEnhancementAttributes()) {
				enhancementAttribute.actionGameObjectDies(this, objectRegistry);
			}

			// Static objects and mimics also hand over all their items through
			// gainAllItemsAndLoot, under the same team and mimic conditions.
			if (isStatic() || getType().equals(GameObject.GAMEOBJECT_TYPE_MIMIC)) {
				if (!hasActiveAttribute(SpawnMimicOnDeath.TYPE)) {
					if (campaignData != null) {
						if (!getTeamId().equals(campaignData.getTeamId())) {
							gainAllItemsAndLoot(false, objectRegistry);
						}
					}
				}
			}

			ZombieBrainItem.gainSuperzombiePartRandomly(this, false, objectRegistry);

			// A KillAchievement is unlocked and then removed from the object.
			KillAchievement killAchievement = (KillAchievement) getActiveAttribute(KillAchievement.TYPE);
			if (killAchievement != null) {
				SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(killAchievement.getAchievementType());
				removeActiveAttribute(KillAchievement.TYPE);
			}

			// Both achievement checks need a GUI controller for the team in turn, and an object
			// whose battle team is not that controller's team.
			if (controller != null) {
				if (controller.isGui()) {
					if (getRace().equalsIgnoreCase(GAMEOBJECT_RACE_PIGS)) {
						if (!getBattleTeamId().equals(controller.getTeamId())) {
							SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(BaconAchievement.TYPE);
						}
					}
				}
			}

			if (controller != null) {
				if (controller.isGui()) {
					if (getType().equals(GameObject.GAMEOBJECT_TYPE_SNOWMAN)) {
						if (!getBattleTeamId().equals(controller.getTeamId())) {
							SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(SnowmanAchievement.TYPE);
						}
					}
				}
			}
		}

		// Runs after the death handling, so on-damage attributes also fire for the killing blow.
		for (Attribute attribute : getActiveAttributes()) {
			// activation on damage
			if (attribute.getActivationType() == 50) {
				attribute.actionActivate(this, 0, objectRegistry, controller);
			}
		}

		if (!isDead()) {
			SetVariableOnDamage setVariableOnDamage = (SetVariableOnDamage) getActiveAttribute(SetVariableOnDamage.TYPE);
			if (setVariableOnDamage != null) {
				// A threshold of 0 fires on any hit the object survives; otherwise the total
				// missing hit points must reach it. Example: threshold 3, maximum 10 and 6 left
				// means 4 missing, so it fires.
				if (setVariableOnDamage.getDamageTreshold() == 0 || setVariableOnDamage.getDamageTreshold() <= getBattleMaxHitPoints() - _hitPoints) {
					setVariableOnDamage.executeSetVariable(this, objectRegistry);
				}
			}

			ConversationOnDamage conversationOnDamage = (ConversationOnDamage) getActiveAttribute(ConversationOnDamage.TYPE);
			if (conversationOnDamage != null) {
				if (conversationOnDamage.getDamageTreshold() == 0 || conversationOnDamage.getDamageTreshold() <= getBattleMaxHitPoints() - _hitPoints) {
					conversationOnDamage.playConversation(this, objectRegistry);
				}
			}

		} else {
			// polymorphed and dead: drop auto triggers and revert the form
			PolymorphAttribute polymorph = getPolymorphAttribute();
			// A dead polymorphed object loses its auto-activated attributes at once. The return to
			// its normal form is queued for the controller that has the turn when it runs.
			if (polymorph != null) {
				removeAutoActivableAttributes();

				GameObject thisFinal = this;
				SystemServicesFactory.getInstance().invokeLater(new Runnable() {

					@Override
					public void run() {
						BattleController controller = engine.getController(gameFlow.getTurnTeamId());
						GameEvent actionEvent = gameEventFactory.createUnpolymorphGameObjectProcessActionEvent(thisFinal.getId(), polymorph);
						engine.processEvent(controller, actionEvent);
					}
				});
			}

			// Death follow-ups run later in this order: morale loss after death (only when this
			// hit affected morale), dead-summoner handling, soul capture, variable setting, and
			// then either the death conversation or, without one, the lost-hero message to the
			// owner's controller.
			SystemServicesFactory.getInstance().invokeLatest(new Runnable() {

				@Override
				public void run() {
					BattleController controller = engine.getController(gameFlow.getTurnTeamId());

					if (decreaseMorale) {
						GameEvent moraleLossAfterDeathProcessActionEvent = gameEventFactory.createMoraleLossAfterDeathProcessActionEvent(actionSource, GameObject.this, meleeAttack);
						engine.processEvent(controller, moraleLossAfterDeathProcessActionEvent);
					}

					GameEvent deadSummonerGameObjectProcessActionEvent = gameEventFactory.createDeadSummonerGameObjectProcessActionEvent(GameObject.this.getId());
					engine.processEvent(controller, deadSummonerGameObjectProcessActionEvent);

					GameEvent soulCaptureProcessActionEvent = gameEventFactory.createSoulCaptureProcessActionEvent(GameObject.this);
					engine.processEvent(controller, soulCaptureProcessActionEvent);

					SetVariableOnDeath setVariableOnDeath = (SetVariableOnDeath) GameObject.this.getActiveAttribute(SetVariableOnDeath.TYPE);
					if (setVariableOnDeath != null) {
						setVariableOnDeath.executeSetVariable(GameObject.this, objectRegistry);
					}

					ConversationOnDeath conversationOnDeath = (ConversationOnDeath) GameObject.this.getActiveAttribute(ConversationOnDeath.TYPE);
					if (conversationOnDeath != null) {
						conversationOnDeath.playConversation(GameObject.this, objectRegistry);
					} else {
						if (GameObject.this.hasActiveAttribute(Hero.TYPE, true)) {
							String resultText = GameObject.this.getTeamId() + " lost hero!";
							TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

							ShowMessageInteractionEvent messageEvent = gameEventFactory.createShowMessageInteractionEvent("<html><body>" + "Your hero <b>" + GameObject.this.getName() + "</b> is dead!" + "<br></body></html>");
							engine.processEventOnController(GameObject.this.getTeamId(), messageEvent);
						}
					}

				}
			});

			// The battle-over check is triggered at once, before the deferred death events above
			// have run.
			GameObjectActionProcessor.triggerCheckBattleOver(objectRegistry);
		}
	}

	public void gainAllItemsAndLoot(boolean forceFocusView, ObjectRegistry objectRegistry) {
		// Does nothing outside a campaign. Each item goes into the campaign's item cache and is
		// removed from this object. The list was built before the loop, so the removals do not
		// change what is iterated. The found-item message and animation are deferred for each
		// item.
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();

		if (campaignData == null) {
			return;
		}
		Loot.collectLootFromGameObject(this, objectRegistry);

		List<ItemAttribute> itemAttributes = getItemAttributes();
		for (ItemAttribute item : itemAttributes) {

			campaignData.addItemCache(item);
			removeActiveAttribute(item.getType());

			SystemServicesFactory.getInstance().invokeLater(new Runnable() {

				@Override
				public void run() {
					TurnLogHelper.broadcastTurnLogMessage("You have found " + item.getNameString() + "!", objectRegistry);
					AnimationEvent itemEvent = gameEventFactory.createGainItemGameObjectAnimationEvent(item.getType(), forceFocusView, GameObject.this.getId());
					engine.processEventOnAllControllers(itemEvent);
				}
			});
		}
	}

	public void addLoot() {
		// Replaces any existing Loot. Carriers of DetonateSpell, NukeSpell, PossessSpell or
		// AcidSplashSpell end up with no loot, because the old attribute was already removed.
		removeActiveAttribute(Loot.TYPE);

		if (hasActiveAttribute(DetonateSpell.TYPE)) {
			return;
		}

		if (hasActiveAttribute(NukeSpell.TYPE)) {
			return;
		}

		if (hasActiveAttribute(PossessSpell.TYPE)) {
			return;
		}

		if (hasActiveAttribute(AcidSplashSpell.TYPE)) {
			return;
		}

		Loot loot;
		// Amounts use dice notation: treasure chests roll 6d20+90 and other static objects 3d5+4.
		// Units roll (battle experience per hit + 3)d5+5, with the dice count doubled for dwarves.
		// Example: experience per hit 2 gives 5d5+5, or 10d5+5 for a dwarf.
		if (getType().equals(GameObject.GAMEOBJECT_TYPE_TREASURECHEST) || getType().equals(GameObject.GAMEOBJECT_TYPE_TREASURECHESTMAGIC)) {
			loot = new Loot("6d20+90");
		} else {
			if (isStatic()) {
				loot = new Loot("3d5+4");
			} else {
				int lootMultiplier = getBattleExperiencePerHit() + 3;
				if (getRace().equalsIgnoreCase(GAMEOBJECT_RACE_DWARVES)) {
					lootMultiplier = 2 * lootMultiplier;
				}
				loot = new Loot(lootMultiplier + "d5+5");
			}
		}
		addActiveAttribute(loot);
	}

	public boolean gainPermanentWoundRandomly(Double forcedPermanentWoundChance, ObjectRegistry objectRegistry) {
		// Returns whether an injury attribute was actually added. Dead objects return at once, and
		// so do heroes, elementals, constructs and objects in stone form, with no action, passive,
		// physically resistant, divine-shielded or with invulnerability armor.
		if (isDead()) {
			return false;
		}

		invalidateActiveAttributesCache();

		boolean permanementWoundGiven = false;

		if (hasActiveAttribute(Hero.TYPE, true)) {
			return permanementWoundGiven;
		}

		if (hasActiveAttribute(Elemental.TYPE)) {
			return permanementWoundGiven;
		}

		if (hasActiveAttribute(Construct.TYPE)) {
			return permanementWoundGiven;
		}

		if (hasActiveAttribute(StoneForm.TYPE, true)) {
			return permanementWoundGiven;
		}

		if (hasActiveAttribute(NoAction.TYPE, true)) {
			return permanementWoundGiven;
		}

		if (hasActiveAttribute(Passive.TYPE, true)) {
			return permanementWoundGiven;
		}

		if (hasActiveAttribute(PhysicalResistance.TYPE)) {
			return permanementWoundGiven;
		}

		if (hasActiveAttribute(DivineShield.TYPE, true)) {
			return permanementWoundGiven;
		}
		
		if (hasActiveAttribute(InvulnerabilityArmor.TYPE)) {
			return permanementWoundGiven;
		}

		// Only the first matching case changes the base chance: Weakened doubles it; a maximum
		// above 2 with at most one point missing divides it by 5; undead, regenerating or tough
		// objects halve it; below half health or a maximum of exactly 2 doubles it. Example: base
		// 0.1, maximum 10 and 9 left give 0.02.
		double permanentWoundChance = FeatureManager.GAMEOBJECTPERMANENETWOUNDS_CHANCE.getValue();
		if (hasActiveAttribute(Weakened.TYPE)) {
			permanentWoundChance = 2.0d * permanentWoundChance;
		} else if (getBattleMaxHitPoints() > 2 && getHitPoints() + 1 >= getBattleMaxHitPoints()) {
			permanentWoundChance = permanentWoundChance / 5d;
		} else if (hasActiveAttribute(Undead.TYPE) || hasActiveAttribute(Regeneration.TYPE) || hasActiveAttribute(ImprovedRegeneration.TYPE) || hasActiveAttribute(Tough.TYPE)) {
			permanentWoundChance = permanentWoundChance / 2.0d;
		} else if (getHitPoints() < getBattleMaxHitPoints() / 2.0d) {
			permanentWoundChance = 2.0d * permanentWoundChance;
		} else if (getBattleMaxHitPoints() == 2) {
			permanentWoundChance = 2.0d * permanentWoundChance;
		}

		if (objectRegistry != null) {
			BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
			BattleEngine engine = objectRegistry.lookupBattleEngine();
			CampaignTransferableData campaignData = engine.getOriginalCampaignData();

			// For the campaign team only, and not when Weakened, the chance is scaled by the
			// campaign multiplier and by a progress factor kept between 0.01 and 1. Example:
			// progress 0.4 gives 2.5 × 0.2 = 0.5. When living team members hold more than three
			// wounds from this battle, each extra wound multiplies by 0.65, so five give 0.65² ≈
			// 0.42.
			if (!hasActiveAttribute(Weakened.TYPE)) {

				if (campaignData != null) {
					if (getBattleTeamId().equals(campaignData.getTeamId())) {
						permanentWoundChance = permanentWoundChance * campaignData.getPermanentWoundChanceMultiplier() * FastMath.max(0.01d, FastMath.min(1.0d, 2.5d * (campaignData.getGameProgress() - 0.20)));

						int totalPermanentWoundsCount = 0;
						GameObject[] ownGameObjects = battleBoard.getGameObjects(false, campaignData.getTeamId());
						for (GameObject gameObjectTmp : ownGameObjects) {
							if (!gameObjectTmp.isDead()) {
								totalPermanentWoundsCount += gameObjectTmp.getBattlePermanentWoundCounter();
							}
						}

						if (totalPermanentWoundsCount > 3) {
							permanentWoundChance = permanentWoundChance * FastMath.pow(0.65d, totalPermanentWoundsCount - 3);
						}
					}
				}
			}
			// An object already wounded this battle gets a flat 0.05 whenever the chance is still
			// positive. This replaces all the scaling above, including the Weakened doubling.
			if (getBattlePermanentWoundCounter() > 0 && permanentWoundChance > 0) {
				permanentWoundChance = 0.05d;
			}
		}

		// A chance passed by the caller replaces everything computed above, but the immunity
		// checks have already returned before this point.
		if (forcedPermanentWoundChance != null) {
			permanentWoundChance = (double) forcedPermanentWoundChance;
		}

		// The counter goes up on every successful roll, even when no injury ends up being applied.
		if (Dice.checkSuccess(permanentWoundChance)) {
			addBattlePermanentWoundCounter(1);

			String gameObjectRace = getRace();
			// The cases fall through. When the rolled injury is not allowed for the race or is
			// already present, the next kind is tried, so a roll of 1 can end as DeepWound or
			// Crippled. A failed roll of 3 has no case after it and gives no injury.
			int type = random.nextInt(4);

			switch (type) {
			case 0:
				if (DeepWound.canAddPermanentInjury(HeadInjury.TYPE, gameObjectRace)) {
					if (!hasActiveAttribute(HeadInjury.TYPE, true)) {
						// Head Injury
						addActiveAttribute(new HeadInjury());
						permanementWoundGiven = true;

						if (objectRegistry != null) {
							GameObject thisFinal = this;
							BattleEngine engine = objectRegistry.lookupBattleEngine();
							GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

							SystemServicesFactory.getInstance().invokeLatest(new Runnable() {

								@Override
								public void run() {
									AnimationEvent animationEvent = gameEventFactory.createHeadInjuryGameObjectAnimationEvent(thisFinal.getId());
									engine.processEventOnAllControllers(animationEvent);

									TurnLogHelper.broadcastTurnLogMessage(thisFinal.getName() + " received Head Injury!", objectRegistry);
								}
							});
						}
						break;
					}
				}
			case 1:
				if (DeepWound.canAddPermanentInjury(Blinded.TYPE, gameObjectRace)) {
					if (!hasActiveAttribute(Blinded.TYPE, true)) {
						// Blinded
						addActiveAttribute(new Blinded());
						permanementWoundGiven = true;

						if (objectRegistry != null) {
							GameObject thisFinal = this;
							BattleEngine engine = objectRegistry.lookupBattleEngine();
							GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

							SystemServicesFactory.getInstance().invokeLatest(new Runnable() {

								@Override
								public void run() {
									AnimationEvent animationEvent = gameEventFactory.createBlindedGameObjectAnimationEvent(thisFinal.getId());
									engine.processEventOnAllControllers(animationEvent);

									TurnLogHelper.broadcastTurnLogMessage(thisFinal.getName() + " has been Blinded!", objectRegistry);
								}
							});
						}
						break;
					}
				}
			case 2:
				if (DeepWound.canAddPermanentInjury(DeepWound.TYPE, gameObjectRace)) {
					if (!hasActiveAttribute(DeepWound.TYPE, true)) {
						// Deep wound
						addActiveAttribute(new DeepWound());
						permanementWoundGiven = true;

						if (objectRegistry != null) {
							GameObject thisFinal = this;
							BattleEngine engine = objectRegistry.lookupBattleEngine();
							GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

							SystemServicesFactory.getInstance().invokeLatest(new Runnable() {

								@Override
								public void run() {
									AnimationEvent animationEvent = gameEventFactory.createDeepWoundGameObjectAnimationEvent(thisFinal.getId());
									engine.processEventOnAllControllers(animationEvent);

									TurnLogHelper.broadcastTurnLogMessage(thisFinal.getName() + " received Deep Wound!", objectRegistry);
								}
							});
						}
						break;
					}
				}
			case 3:
				if (DeepWound.canAddPermanentInjury(Crippled.TYPE, gameObjectRace)) {
					if (!hasActiveAttribute(Crippled.TYPE, true)) {
						// Crippled
						addActiveAttribute(new Crippled());
						permanementWoundGiven = true;

						if (objectRegistry != null) {
							GameObject thisFinal = this;
							BattleEngine engine = objectRegistry.lookupBattleEngine();
							GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

							SystemServicesFactory.getInstance().invokeLatest(new Runnable() {

								@Override
								public void run() {
									AnimationEvent animationEvent = gameEventFactory.createCrippledGameObjectAnimationEvent(thisFinal.getId());
									engine.processEventOnAllControllers(animationEvent);

									TurnLogHelper.broadcastTurnLogMessage(thisFinal.getName() + " has been Crippled!", objectRegistry);
								}
							});
						}
						break;
					}
				}
			}

			invalidateActiveAttributesCache();
		}

		return permanementWoundGiven;
	}

	public int heal(int hp, boolean increaseMorale, ObjectRegistry objectRegistry) {
		// Returns the hit points actually restored, at most the gap to the battle maximum.
		// Example: maximum 10, current 7 and heal 5 restore 3. Amounts of 0 or less return 0
		// without clearing caches, and the morale gain equals the restored amount, capped at the
		// battle initial morale.
		if (hp <= 0) {
			return 0;
		}
		invalidateActiveAttributesCache();
		int bonusHp = getBattleMaxHitPoints() - getHitPoints();
		if (hp < bonusHp) {
			bonusHp = hp;
		}
		_hitPoints += bonusHp;
		if (increaseMorale) {
			increaseMorale(bonusHp, false, objectRegistry);
		}
		return bonusHp;
	}

	@Override
	public String toString() {
		// Shows raw fields rather than battle values, plus the active attribute names; building it
		// may load the attribute map.
		return "GameObject [id=" + id + ", name=" + _name + ", type=" + _type + ", teamId=" + _teamId + ", attackPoints=" + _attackPoints + ", movePoints=" + _movePoints + ", color=" + _color + ", size=" + _size + ", material=" + _material
				+ ", attackRange=" + _attackRange + ", attack=" + _attack + ", defence=" + _defence + ", speed=" + _speed + ", hitPoints=" + _hitPoints + "/" + _maxHitPoints + ", magicPoints=" + _magicPoints + "/" + _maxMagicPoints
				+ ", morale=" + _morale + "/" + _initMorale + ", experience=" + _experience + ", coordinates=" + _coordinates + "] Attributes: " + Arrays.toString(GameObjectAttributeHelper.asAttributeNames(getActiveAttributes()));
	}

	public double getSize() {
		return _size;
	}

	public void setSize(double size) {
		this._size = size;
	}

	public double getAttackRange() {
		return _attackRange;
	}

	public void setAttackRange(double attackRange) {
		this._attackRange = attackRange;
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	public Coordinates getOriginalTurnCoordinates() {
		// The first read fixes the start-of-turn position to the current coordinates when none was
		// set.
		if (_originalTurnCoordinates == null) {
			_originalTurnCoordinates = _coordinates;
		}
		return _originalTurnCoordinates;
	}

	/**
	 * Straight-line distance between the two centres; the overloads differ only in how the target
	 * is read.
	 */
	public final double distance2DTo(Coordinates coordinates) {
		double px = coordinates.x - this._coordinates.x;
		double py = coordinates.y - this._coordinates.y;
		return FastMath.hypot(px, py);
	}

	public final double distance2DTo(Point2D point) {
		double px = point.getX() - this._coordinates.x;
		double py = point.getY() - this._coordinates.y;
		return FastMath.hypot(px, py);
	}

	/**
	 * Returns the larger of the two axis offsets (Chebyshev distance), not their sum. Example:
	 * offsets 3 and -5 give 5.
	 */
	public final double manhattanDistance2DTo(Coordinates coordinates) {
		double px = coordinates.x - this._coordinates.x;
		double py = coordinates.y - this._coordinates.y;
		return FastMath.max(FastMath.abs(px), FastMath.abs(py));
	}

	public final double distance2DTo(double x, double y) {
		double px = x - this._coordinates.x;
		double py = y - this._coordinates.y;
		return FastMath.hypot(px, py);
	}

	public final double manhattanDistance2DTo(double x, double y) {
		double px = x - this._coordinates.x;
		double py = y - this._coordinates.y;
		return FastMath.max(FastMath.abs(px), FastMath.abs(py));
	}

	public final double distance2DTo(GameObject gameObject) {
		return distance2DTo(gameObject.getCoordinates());
	}

	public final double manhattanDistance2DTo(GameObject gameObject) {
		return manhattanDistance2DTo(gameObject.getCoordinates());
	}

	/**
	 * Unlike setOriginalTurnCoordinates, this does not clear caches.
	 */
	public void setCoordinates(Coordinates coordinates) {
		_coordinates = coordinates;
	}

	public void setOriginalTurnCoordinates(Coordinates originalTurnCoordinates) {
		this._originalTurnCoordinates = originalTurnCoordinates;
		invalidateActiveAttributesCache();
	}

	public Shape getBodyOutline(double unitsPerMeter) {
		return getBodyOutline(_coordinates, _size, unitsPerMeter);
	}

	public Shape getBodyOutline(Coordinates coordinates, double unitsPerMeter) {
		return getBodyOutline(coordinates, _size, unitsPerMeter);
	}

	/**
	 * A circle centred on the coordinates with diameter size, scaled to drawing units. Example:
	 * size 1 at (2,3) with 10 units per metre spans 15 to 25 across and 25 to 35 down.
	 */
	public Shape getBodyOutline(Coordinates coordinates, double size, double unitsPerMeter) {
		return new Ellipse2D.Double((coordinates.x - size / 2d) * unitsPerMeter, (coordinates.y - size / 2d) * unitsPerMeter, size * unitsPerMeter, size * unitsPerMeter);
	}

	public Shape getAttackArea(double unitsPerMeter) {
		return getAttackArea(_coordinates, _attackRange, unitsPerMeter);
	}

	public Shape getAttackArea(double attackRange, double unitsPerMeter) {
		return getAttackArea(_coordinates, attackRange, unitsPerMeter);
	}

	/**
	 * Here attackRange is a radius, while the body outline treats size as a diameter.
	 */
	public Shape getAttackArea(Coordinates coordinates, double attackRange, double unitsPerMeter) {
		return new Ellipse2D.Double((coordinates.x - attackRange) * unitsPerMeter, (coordinates.y - attackRange) * unitsPerMeter, 2.0d * attackRange * unitsPerMeter, 2.0d * attackRange * unitsPerMeter);
	}

	/**
	 * Returns an empty area when speed is 0 or less, so the result is always a Shape.
	 */
	public Shape getMoveArea(Coordinates coordinates, double speed, double unitsPerMeter) {
		if (speed > 0) {
			return new Ellipse2D.Double((coordinates.x - speed) * unitsPerMeter, (coordinates.y - speed) * unitsPerMeter, 2.0d * speed * unitsPerMeter, 2.0d * speed * unitsPerMeter);
		} else {
			return new AreaX();
		}
	}

	@Override
	public int hashCode() {
		// Hashes only the id, matching equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance with the same id is not equal.
		if (getClass() != obj.getClass())
			return false;
		GameObject other = (GameObject) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public List<GameObjectAttribute> getInitAttributesList() {
		// Falls back in order: the XML list, then a copy of the array form, then the list from a
		// new factory template of the same type. The result is stored on this object.
		if (_initAttributesList == null) {
			if (_initAttributes == null) {
				GameObject tmpGameObject = GameObjectFactory.createGameObject(_type, false, 0);
				_initAttributesList = tmpGameObject.getInitAttributesList();
			} else {
				_initAttributesList = new ArrayList<GameObjectAttribute>(Arrays.asList(_initAttributes));
			}
		}
		return _initAttributesList;
	}

	public void setInitAttributesList(List<GameObjectAttribute> attributesList) {
		_initAttributesList = attributesList;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/**
	 * Clears caches before and after, because the reload replaces the whole map. A debug feature
	 * flag decides whether evolveable entries are loaded.
	 */
	public synchronized void loadInitAttributes() {
		invalidateActiveAttributesCache();

		loadInitAttributes(FeatureManager.DEBUGINITEVOlVEABLEATTRIBUTES_ENABLED.getValue());

		invalidateActiveAttributesCache();
	}

	public synchronized void loadInitAttributes(boolean loadEvolveableAttributes) {
		// Discards every current attribute, including items and battle effects, and rebuilds the
		// map from the template list. Evolveable entries are skipped unless requested, and when
		// entries share a type the later one overwrites the earlier.
		invalidateActiveAttributesCache();

		_activeAttributesMap = new HashMap<String, Attribute>();

		List<GameObjectAttribute> initAttributesList = getInitAttributesList();

		if (initAttributesList != null) {

			for (GameObjectAttribute gameObjectAttribute : initAttributesList) {
				if (!loadEvolveableAttributes) {
					if (gameObjectAttribute.isEvolveable()) {
						continue;
					}
				}
				Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(gameObjectAttribute.getAttributeString());
				_activeAttributesMap.put(attribute.getType(), attribute);
			}
		}

		invalidateActiveAttributesCache();
	}

	public Attribute[] getOriginalAttributes() {
		// Builds new attribute instances for the non-evolveable template entries only, separate
		// from the live map.
		List<GameObjectAttribute> initAttributesList = getInitAttributesList();

		List<Attribute> originalAttributesList = new ArrayList<Attribute>();
		if (initAttributesList != null) {

			for (GameObjectAttribute gameObjectAttribute : initAttributesList) {
				if (gameObjectAttribute.isEvolveable()) {
					continue;
				}
				Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(gameObjectAttribute.getAttributeString());
				originalAttributesList.add(attribute);
			}
		}

		return (Attribute[]) originalAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES);
	}

	public Attribute[] getActiveAttributes() {
		return getActiveAttributes(false);
	}

	public Attribute[] getActiveStatusIndicatorDisplayableAttributesSorted() {
		if (_activeStatusIndicatorDisplayableAttributesSortedCached == null) {
			_activeStatusIndicatorDisplayableAttributesSortedCached = getActiveStatusIndicatorDisplayableAttributesSortedInner();
		}

		return _activeStatusIndicatorDisplayableAttributesSortedCached;
	}

	private Attribute[] getActiveStatusIndicatorDisplayableAttributesSortedInner() {
		// Skips hidden attributes, attributes with limited uses that have none left, and
		// attributes whose display order for this object is 0. Non-heroes with lasting items also
		// get the shared items-bag icon. The list is sorted by display order, and the comparator
		// reduces the difference to its sign.
		List<Attribute> statusIndicatorDisplayableAttributesList = null;

		for (Attribute attribute : getActiveAttributes()) {
			if (attribute.isHidden()) {
				continue;
			}
			if (attribute.getUsesInit() != 0 && !attribute.isUnlimitedUses() && attribute.getUsesLeft() <= 0) {
				continue;
			}
			if (attribute.getStatusIndicatorDisplayOrder(this) != 0) {
				if (statusIndicatorDisplayableAttributesList == null) {
					statusIndicatorDisplayableAttributesList = new ArrayList<Attribute>();
				}
				statusIndicatorDisplayableAttributesList.add(attribute);
			}
		}

		if (!hasActiveAttribute(Hero.TYPE, true)) {
			if (!getItemAttributes(null, true).isEmpty()) {
				if (statusIndicatorDisplayableAttributesList == null) {
					statusIndicatorDisplayableAttributesList = new ArrayList<Attribute>();
				}
				statusIndicatorDisplayableAttributesList.add(GameObject.ITEMS_BAG_ATTRIBUTE);
			}
		}

		if (statusIndicatorDisplayableAttributesList != null) {
			Collections.sort(statusIndicatorDisplayableAttributesList, new Comparator<Attribute>() {
				@Override
				public int compare(Attribute attributeA, Attribute attributeB) {
					return (int) FastMath.signum(attributeA.getStatusIndicatorDisplayOrder(GameObject.this) - attributeB.getStatusIndicatorDisplayOrder(GameObject.this));
				}
			});
		}

		if (statusIndicatorDisplayableAttributesList == null) {
			return Attribute.EMPTY_ATTRIBUTES;
		}
		return (Attribute[]) statusIndicatorDisplayableAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES);
	}

	public Attribute[] getActiveAttributes(boolean skipSimulatedAttributes) {
		// Each view has its own cache, so asking for one view never builds the other.
		if (skipSimulatedAttributes) {
			if (_activeAttributesSkipSimulatedCached == null) {
				_activeAttributesSkipSimulatedCached = getActiveAttributesInner(skipSimulatedAttributes);
			}

			return _activeAttributesSkipSimulatedCached;
		} else {
			if (_activeAttributesWithSimulatedCached == null) {
				_activeAttributesWithSimulatedCached = getActiveAttributesInner(skipSimulatedAttributes);
			}

			return _activeAttributesWithSimulatedCached;
		}
	}

	/**
	 * Every change to attributes, points, morale or turn position calls this, so the next read
	 * rebuilds all derived arrays, maps, icons, level, team and color.
	 */
	public void invalidateActiveAttributesCache() {
		_activeAttributesSkipSimulatedCached = null;
		_activeAttributesSkipSimulatedMapCached = null;

		_activeAttributesWithSimulatedCached = null;
		_activeAttributesWithSimulatedMapCached = null;

		_activeStatusIndicatorDisplayableAttributesSortedCached = null;
		_upgradeLevelCached = null;
		_hasTriggeredActiveAttributeWithAutoActionEmulationNotAuraCached = null;

		_battleTeamIdCached = null;
		_battleColorCached = null;
	}

	private Attribute[] getActiveAttributesInner(boolean skipSimulatedAttributes) {
		// The template attributes are loaded on first use.
		if (_activeAttributesMap == null) {
			loadInitAttributes();
		}

		// Objects that ignore items never see simulated attributes, whatever the caller asked for.
		if (!skipSimulatedAttributes) {
			if (!isAffectedByItems()) {
				skipSimulatedAttributes = true;
			}
		}

		List<Attribute> activeAttributesList = new ArrayList<Attribute>();
		List<Attribute> temporarilyRemovedAttributesList = null;

		// Locks the map while it prunes and copies. Attributes whose isToRemove holds against the
		// stored types are deleted from the map permanently.
		synchronized (_activeAttributesMap) {
			Set<String> permenentlyActiveAttributesTypesSet = new HashSet<String>(_activeAttributesMap.keySet());

			Attribute[] activeAttributes = _activeAttributesMap.values().toArray(Attribute.EMPTY_ATTRIBUTES);

			for (Attribute attribute : activeAttributes) {
				if (attribute.isToRemove(this, permenentlyActiveAttributesTypesSet)) {
					_activeAttributesMap.remove(attribute.getType());
				}
			}
			activeAttributesList.addAll(_activeAttributesMap.values());

			// Item-simulated attributes are added only for types not already held directly, and
			// they are flagged as simulated.
			if (!skipSimulatedAttributes) {
				for (Attribute simulatedAttribute : getSimulatedAttributes()) {
					if (!_activeAttributesMap.containsKey(simulatedAttribute.getType())) {
						simulatedAttribute.setSimulatedAttribute(true);

						activeAttributesList.add(simulatedAttribute);
					}
				}
			}

			// Second pass against the full set, including simulated types. Matching attributes,
			// and spells on objects with no base magic pool, are left out of this result only;
			// they stay in the map.
			Set<String> temporarilyActiveAttributesTypesSet = new HashSet<String>();
			for (Attribute attribute : activeAttributesList) {
				temporarilyActiveAttributesTypesSet.add(attribute.getType());
			}

			// remove temporarly unactive attributes
			for (Attribute attribute : activeAttributesList) {

				if (attribute.isToRemove(this, temporarilyActiveAttributesTypesSet) || (attribute.isSpell() && !isSpellcaster())) {
					if (temporarilyRemovedAttributesList == null) {
						temporarilyRemovedAttributesList = new ArrayList<Attribute>();
					}
					temporarilyRemovedAttributesList.add(attribute);
				}
			}

			if (temporarilyRemovedAttributesList != null) {
				for (Attribute attribute : temporarilyRemovedAttributesList) {
					activeAttributesList.remove(attribute);
				}
			}
		}

		// With the feature on, every object that can move gets a new SegmentedMove in each rebuilt
		// array. It is never stored in the map, so removeActiveAttribute cannot remove it.
		if (getSpeed() > 0) {
			if (FeatureManager.GAMEOBJECTSEGMENTEDMOVEALLUNITS_ENABLED.getValue()) {
				activeAttributesList.add(new SegmentedMove());
			}
		}

		return (Attribute[]) activeAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES);
	}

	public boolean canAddItemAttribute(ItemAttribute item) {
		// Rejects an item whose type is already held or that the object cannot use. Then it counts
		// held items by item type, leaving out those that do not count toward limits.
		invalidateActiveAttributesCache();

		if (hasActiveAttribute(item.getType())) {
			return false;
		}

		if (!item.isUseableByGameObject(this)) {
			return false;
		}

		String itemType = item.getItemType();
		Map<String, Integer> itemTypesCountsMap = new HashMap<String, Integer>();
		for (ItemAttribute equipedItem : getItemAttributes()) {
			if (!equipedItem.countTowardItemTypeLimit()) {
				continue;
			}
			int count = itemTypesCountsMap.getOrDefault(equipedItem.getItemType(), 0);
			itemTypesCountsMap.put(equipedItem.getItemType(), count + 1);
		}
		int itemsCount = itemTypesCountsMap.getOrDefault(itemType, 0);

		int singleHandWeaponsCount = itemTypesCountsMap.getOrDefault("weapon", 0);
		int twoHandWeaponsCount = itemTypesCountsMap.getOrDefault("two-handed weapon", 0);
		int shieldsCount = itemTypesCountsMap.getOrDefault("shield", 0);
		int staffsCount = itemTypesCountsMap.getOrDefault("staff", 0);

		// Check limit
		if ("shield".equals(itemType)) {

			if (shieldsCount != 0) {
				return false;
			}

			if (twoHandWeaponsCount != 0 && !hasActiveAttribute(GiantStrength.TYPE)) {
				return false;
			}

			if (singleHandWeaponsCount + twoHandWeaponsCount > 1) {
				return false;
			}

			if (staffsCount != 0) {
				return false;
			}

			return true;
		}

		// A one-handed weapon is free when no weapon is held. Otherwise DualWield allows a second
		// only beside exactly one weapon and no shield, and FourArms allows up to four one-handed
		// weapons when no two-handed weapon or shield is held. Example: DualWield with a sword and
		// a shield rejects another sword.
		if ("weapon".equals(itemType)) {

			if (singleHandWeaponsCount + twoHandWeaponsCount != 0) {
				if (singleHandWeaponsCount + twoHandWeaponsCount + shieldsCount > 1 || !hasActiveAttribute(DualWield.TYPE)) {
					if (singleHandWeaponsCount <= 3 && twoHandWeaponsCount == 0 && shieldsCount == 0 && hasActiveAttribute(FourArms.TYPE)) {

					} else {
						return false;
					}
				}
			}

			if (staffsCount != 0) {
				return false;
			}

			return true;
		}

		// A two-handed weapon is free with empty hands, needs GiantStrength beside a single
		// shield, and needs both DualWield and GiantStrength beside exactly one weapon and no
		// shield.
		if ("two-handed weapon".equals(itemType)) {

			if (singleHandWeaponsCount + twoHandWeaponsCount + shieldsCount != 0) {
				if (singleHandWeaponsCount + twoHandWeaponsCount == 0 && shieldsCount <= 1 && hasActiveAttribute(GiantStrength.TYPE)) {

				} else if (singleHandWeaponsCount + twoHandWeaponsCount + shieldsCount > 1 || !hasActiveAttribute(DualWield.TYPE) || !hasActiveAttribute(GiantStrength.TYPE)) {
					return false;
				}
			}

			if (staffsCount != 0) {
				return false;
			}

			return true;
		}

		// A staff needs empty hands and no other staff.
		if ("staff".equals(itemType)) {
			if (singleHandWeaponsCount + twoHandWeaponsCount + shieldsCount != 0) {
				return false;
			}
			if (staffsCount != 0) {
				return false;
			}
			return true;
		}

		// Any other item type is accepted for the first piece. After that, artefacts and trophies
		// have no limit, rings allow two, potions allow two (three with Alchemy, or any number
		// when the potion does not count), and every other type allows one.
		if (itemsCount == 0) {
			return true;
		}

		if ("artefact".equals(itemType)) {
			return true;
		}
		if ("trophy".equals(itemType)) {
			return true;
		}

		if ("ring".equals(itemType)) {
			if (itemsCount < 2) {
				return true;
			}
		}
		if ("potion".equals(itemType)) {
			if (!item.countTowardItemTypeLimit()) {
				return true;
			}
			if (hasActiveAttribute(Alchemy.TYPE)) {
				if (itemsCount < 3) {
					return true;
				}
			} else if (itemsCount < 2) {
				return true;
			}
		}

		if (itemsCount < 1) {
			return true;
		}

		return false;
	}

	/**
	 * Returns whether an attribute of that type was stored. Simulated attributes and the generated
	 * SegmentedMove are not in the map, so for them it returns false.
	 */
	public boolean removeActiveAttribute(String attributeType) {
		Attribute attribute = _activeAttributesMap.remove(attributeType);
		invalidateActiveAttributesCache();
		return attribute != null;
	}

	/**
	 * Permanent attributes are kept. The lookup includes item-simulated attributes, which then
	 * report false because they are not stored.
	 */
	public boolean removeNonPermanentActiveAttribute(String attributeType) {
		invalidateActiveAttributesCache();

		Attribute attribute = getActiveAttribute(attributeType);
		if (attribute != null && !attribute.isPermanent()) {
			return removeActiveAttribute(attributeType);
		}
		return false;

	}

	public boolean hasActiveAttribute(String attributeType) {
		return hasActiveAttribute(attributeType, false);
	}

	public boolean hasActiveAttribute(String attributeType, boolean skipSimulatedAttributes) {
		return getActiveAttribute(attributeType, skipSimulatedAttributes) != null;
	}

	public Attribute getActiveAttribute(String attributeType) {
		return getActiveAttribute(attributeType, false);
	}

	public Attribute getActiveAttribute(String attributeType, boolean skipSimulatedAttributes) {
		// Lookups go through the type map built for each view from the cached arrays, so repeated
		// checks between invalidations cost one map lookup.
		if (skipSimulatedAttributes) {
			if (_activeAttributesSkipSimulatedMapCached == null) {
				Attribute[] activeAttributes = getActiveAttributes(skipSimulatedAttributes);
				_activeAttributesSkipSimulatedMapCached = GameObjectAttributeHelper.createAttributeTypesMap(activeAttributes);
			}

			return _activeAttributesSkipSimulatedMapCached.get(attributeType);
		} else {
			if (_activeAttributesWithSimulatedMapCached == null) {
				Attribute[] activeAttributes = getActiveAttributes(skipSimulatedAttributes);
				_activeAttributesWithSimulatedMapCached = GameObjectAttributeHelper.createAttributeTypesMap(activeAttributes);
			}
			return _activeAttributesWithSimulatedMapCached.get(attributeType);
		}
	}

	/**
	 * Returns the first match in array order, which follows the map's iteration order when several
	 * qualify.
	 */
	public RangedAttackAttribute getRangedAttackAttribute() {
		for (Attribute attribute : getActiveAttributes()) {
			if (attribute instanceof RangedAttackAttribute) {
				return (RangedAttackAttribute) attribute;
			}
		}
		return null;
	}

	/**
	 * This lookup and the spawn-on-death lookup ignore item-simulated attributes; the ranged, wave
	 * and aura lookups include them.
	 */
	public PolymorphAttribute getPolymorphAttribute() {
		for (Attribute attribute : getActiveAttributes(true)) {
			if (attribute instanceof PolymorphAttribute) {
				return (PolymorphAttribute) attribute;
			}
		}
		return null;
	}

	public SpawnOnDeathAttribute getSpawnOnDeathAttribute() {
		for (Attribute attribute : getActiveAttributes(true)) {
			if (attribute instanceof SpawnOnDeathAttribute) {
				return (SpawnOnDeathAttribute) attribute;
			}
		}
		return null;
	}

	public WaveActionableAttribute getWaveActionableAttribute() {
		for (Attribute attribute : getActiveAttributes()) {
			if (attribute instanceof WaveActionableAttribute) {
				return (WaveActionableAttribute) attribute;
			}
		}
		return null;
	}

	public AuraAreaActionableAttribute getAuraAreaActionableAttribute() {
		for (Attribute attribute : getActiveAttributes()) {
			if (attribute instanceof AuraAreaActionableAttribute) {
				return (AuraAreaActionableAttribute) attribute;
			}
		}
		return null;
	}

	public boolean hasRangedAttackAttribute() {
		return getRangedAttackAttribute() != null;
	}

	/**
	 * True when there is no ranged attack; otherwise the ranged attribute decides.
	 */
	public boolean canEquipMeleeWeaponShieldOrStaff() {
		RangedAttackAttribute rangedAttackAttribute = getRangedAttackAttribute();
		if (rangedAttackAttribute == null) {
			return true;
		}
		return getRangedAttackAttribute().canUnitEquipMeleeWeapons();
	}

	public boolean hasWaveActionableAttribute() {
		return getWaveActionableAttribute() != null;
	}

	public boolean hasAuraAreaActionableAttribute() {
		return getAuraAreaActionableAttribute() != null;
	}

	public boolean hasPolymorphAttribute() {
		return getPolymorphAttribute() != null;
	}

	public boolean hasSpawnOnDeathAttribute() {
		return getSpawnOnDeathAttribute() != null;
	}

	public int getBattleDamage(boolean ranged) {
		// Base damage is 1. DoubleDamage adds 1 and TripleDamage adds 2, so both together give 4,
		// and each one marked as ranged-only counts only for ranged attacks. NoDamageAttack, or
		// EnsnareRangedAttack on a ranged attack, then sets the damage to 0.
		int damage = 1;

		DoubleDamage doubleDamage = (DoubleDamage) getActiveAttribute(DoubleDamage.TYPE);
		if (doubleDamage != null) {
			if (ranged || !doubleDamage.isRangedAttackOnly()) {
				damage++;
			}
		}

		TripleDamage tripleDamage = (TripleDamage) getActiveAttribute(TripleDamage.TYPE);
		if (tripleDamage != null) {
			if (ranged || !tripleDamage.isRangedAttackOnly()) {
				damage += 2;
			}
		}

		NoDamageAttack noDamageAttack = (NoDamageAttack) getActiveAttribute(NoDamageAttack.TYPE);
		if (noDamageAttack != null) {
			if (ranged || !noDamageAttack.isRangedAttackOnly()) {
				damage = 0;
			}
		}

		if (ranged && hasActiveAttribute(EnsnareRangedAttack.TYPE)) {
			damage = 0;
		}

		return damage;
	}

	/**
	 * Static objects and mimics get no enhancement bonuses in the battle stat getters and never
	 * see item-simulated attributes.
	 */
	private boolean isAffectedByItems() {
		return !isStatic() && !getType().equals(GameObject.GAMEOBJECT_TYPE_MIMIC);
	}

	public EnhancementAttribute[] getActiveEnhancementAttributes() {
		return getActiveEnhancementAttributes(false);
	}

	/**
	 * Returns the shared empty constant when nothing matches.
	 */
	public EnhancementAttribute[] getActiveEnhancementAttributes(boolean skipSimulatedAttributes) {
		List<EnhancementAttribute> enhancementAttributesList = null;

		for (Attribute attribute : getActiveAttributes(skipSimulatedAttributes)) {

			if (attribute instanceof EnhancementAttribute) {
				if (enhancementAttributesList == null) {
					enhancementAttributesList = new ArrayList<EnhancementAttribute>();
				}
				enhancementAttributesList.add((EnhancementAttribute) attribute);
			}
		}

		if (enhancementAttributesList == null) {
			return Attribute.EMPTY_ENHANCEMENTATTRIBUTES;
		}

		return (EnhancementAttribute[]) enhancementAttributesList.toArray(Attribute.EMPTY_ENHANCEMENTATTRIBUTES);
	}

	public GlobalAttribute[] getActiveGlobalAttributes() {
		List<GlobalAttribute> globalAttributesList = null;

		for (Attribute attribute : getActiveAttributes()) {

			if (attribute instanceof GlobalAttribute) {
				if (globalAttributesList == null) {
					globalAttributesList = new ArrayList<GlobalAttribute>();
				}
				globalAttributesList.add((GlobalAttribute) attribute);
			}
		}

		if (globalAttributesList == null) {
			return Attribute.EMPTY_GLOBALATTRIBUTES;
		}

		return (GlobalAttribute[]) globalAttributesList.toArray(Attribute.EMPTY_GLOBALATTRIBUTES);
	}

	public Attribute[] getAutoActivableAttributes() {
		List<Attribute> autoActivableAttributesList = null;

		for (Attribute attribute : getActiveAttributes()) {
			if (attribute.isAutoActivated()) {
				if (autoActivableAttributesList == null) {
					autoActivableAttributesList = new ArrayList<Attribute>();
				}
				autoActivableAttributesList.add(attribute);
			}
		}

		if (autoActivableAttributesList == null) {
			return Attribute.EMPTY_ATTRIBUTES;
		}

		return (Attribute[]) autoActivableAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES);
	}

	/**
	 * The array is taken before the removals begin.
	 */
	public void removeAutoActivableAttributes() {
		invalidateActiveAttributesCache();

		for (Attribute attribute : getAutoActivableAttributes()) {
			removeActiveAttribute(attribute.getType());
		}
	}

	public ConversationAttribute[] getConversationAttributes() {
		List<Attribute> conversationAttributesList = null;

		for (Attribute attribute : getActiveAttributes()) {

			if (attribute instanceof ConversationAttribute) {
				if (conversationAttributesList == null) {
					conversationAttributesList = new ArrayList<Attribute>();
				}
				conversationAttributesList.add(attribute);
			}

		}

		if (conversationAttributesList == null) {
			return Attribute.EMPTY_CONVERSATIONATTRIBUTES;
		}

		return (ConversationAttribute[]) conversationAttributesList.toArray(Attribute.EMPTY_CONVERSATIONATTRIBUTES);
	}

	public SetVariableAttribute[] getSetVariableAttributes() {
		List<Attribute> setVariableAttributesList = null;

		for (Attribute attribute : getActiveAttributes()) {

			if (attribute instanceof SetVariableAttribute) {
				if (setVariableAttributesList == null) {
					setVariableAttributesList = new ArrayList<Attribute>();
				}
				setVariableAttributesList.add(attribute);
			}
		}

		if (setVariableAttributesList == null) {
			return Attribute.EMPTY_SETVARIABLEATTRIBUTES;
		}

		return (SetVariableAttribute[]) setVariableAttributesList.toArray(Attribute.EMPTY_SETVARIABLEATTRIBUTES);
	}

	public ConditionAttribute[] getConditionAttributes() {
		List<Attribute> conditionAttributesList = null;

		for (Attribute attribute : getActiveAttributes()) {

			if (attribute instanceof ConditionAttribute) {
				if (conditionAttributesList == null) {
					conditionAttributesList = new ArrayList<Attribute>();
				}
				conditionAttributesList.add(attribute);
			}
		}

		if (conditionAttributesList == null) {
			return Attribute.EMPTY_CONDITIONATTRIBUTES;
		}

		return (ConditionAttribute[]) conditionAttributesList.toArray(Attribute.EMPTY_CONDITIONATTRIBUTES);
	}

	/**
	 * Collects the attributes that items simulate and keeps only the first of each type across all
	 * items. The presence check passes this object, while the attributes actually added come from
	 * the call with null.
	 */
	public Attribute[] getSimulatedAttributes() {
		List<Attribute> simulatedAttributesList = null;
		Set<String> simulatedAttributeTypes = null;
		for (ItemAttribute itemAttribute : getItemAttributes()) {
			if (itemAttribute.getSimulatedAttributes(this) != null) {
				if (simulatedAttributesList == null) {
					simulatedAttributesList = new ArrayList<Attribute>();
					simulatedAttributeTypes = new HashSet<String>();
				}
				for (Attribute simulatedAttribute : itemAttribute.getSimulatedAttributes(null)) {
					if (!simulatedAttributeTypes.contains(simulatedAttribute.getType())) {
						simulatedAttributesList.add(simulatedAttribute);
						simulatedAttributeTypes.add(simulatedAttribute.getType());
					}
				}
			}

		}

		if (simulatedAttributesList == null) {
			return Attribute.EMPTY_ATTRIBUTES;
		}
		return (Attribute[]) simulatedAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES);
	}

	/**
	 * With skipPotions, every item attribute is skipped, not only potions.
	 */
	public Attribute[] getActiveSkillAttributes(boolean skipPotions) {
		List<Attribute> skillAttributesList = null;

		for (Attribute attribute : getActiveAttributes()) {
			if (skipPotions && attribute instanceof ItemAttribute) {
				continue;
			}
			// normal activation
			if (attribute.getActivationType() == 10) {
				if (skillAttributesList == null) {
					skillAttributesList = new ArrayList<Attribute>();
				}
				skillAttributesList.add(attribute);
			}
		}

		if (skillAttributesList == null) {
			return Attribute.EMPTY_ATTRIBUTES;
		}

		return (Attribute[]) skillAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES);
	}

	/**
	 * Refunds a quarter of each AI-assigned attribute's template experience price, added directly
	 * so no multipliers apply, and then removes the attribute. Example: a price of 200 returns 50;
	 * attributes without an evolveable template entry refund 0.
	 */
	public void convertAIAssignedAttributesToExperience() {
		for (Attribute attribute : getActiveAttributes()) {
			if (attribute.isAIAssignedAttribute()) {
				int experienceReturned = getInitAttributeExperiencePrice(attribute.getType());
				experienceReturned = experienceReturned / 4;

				addExperience(experienceReturned, true, null);
				removeActiveAttribute(attribute.getType());
			}
		}
	}

	public GameObject recreateGameObject() {
		// Builds a new object of the same type and id and copies chosen state onto it. This object
		// changes only by losing its global attributes first.
		invalidateActiveAttributesCache();

		removeAttributesFromGlobal();

		// Magic and morale are not copied, and neither are hit points, except that a dead object's
		// copy is set to 0.
		int savedUpgradeLevel = getUpgradeLevel();
		String savedName = this.getName();
		boolean savedCanBeRenamed = this.canBeRenamed();
		boolean hasCustomName = hasCustomName();
		boolean savedIsDead = this.isDead();
		String savedColor = this.getColor();
		String savedTeamId = this.getTeamId();
		int savedExperience = this.getExperience();
		int savedKillsCounter = this.getKillsCounter();
		Coordinates savedCoordinates = this.getCoordinates();
		double savedRotationRadians = this.getRotationRadians();
		Loot savedLoot = (Loot) this.getActiveAttribute(Loot.TYPE);

		Paralyzed savedParalyzed = (Paralyzed) this.getActiveAttribute(Paralyzed.TYPE);
		Hypnotized savedHypnotized = (Hypnotized) this.getActiveAttribute(Hypnotized.TYPE);
		StoneForm savedStoneForm = (StoneForm) this.getActiveAttribute(StoneForm.TYPE);
		PossessedV2 savedPossessed = (PossessedV2) this.getActiveAttribute(PossessedV2.TYPE);

		Hero savedHero = (Hero) this.getActiveAttribute(Hero.TYPE);
		PlotArmor savedPlotArmor = (PlotArmor) this.getActiveAttribute(PlotArmor.TYPE);

		CampaignBonusExperiencePoints savedAIBonusExperiencePoints = (CampaignBonusExperiencePoints) getActiveAttribute(CampaignBonusExperiencePoints.TYPE);
		DontPaint savedDontPaint = (DontPaint) getActiveAttribute(DontPaint.TYPE);
		Invisibility savedInvisibility = (Invisibility) getActiveAttribute(Invisibility.TYPE);
		DontReplace savedDontReplace = (DontReplace) getActiveAttribute(DontReplace.TYPE);
		NoPotion savedNoPotion = (NoPotion) getActiveAttribute(NoPotion.TYPE);
		KillAchievement savedKillAchievement = (KillAchievement) this.getActiveAttribute(KillAchievement.TYPE);
		ControlAchievement savedControlAchievement = (ControlAchievement) this.getActiveAttribute(ControlAchievement.TYPE);
		Summoned savedSummoned = (Summoned) this.getActiveAttribute(Summoned.TYPE);
		Passive savedPassive = (Passive) this.getActiveAttribute(Passive.TYPE);
		SleepV2 savedSleep = (SleepV2) this.getActiveAttribute(SleepV2.TYPE, true);
		Intoxicated savedIntoxicated = (Intoxicated) this.getActiveAttribute(Intoxicated.TYPE);
		Confused savedConfused = (Confused) this.getActiveAttribute(Confused.TYPE, true);
		Alchemy savedAlchemy = (Alchemy) this.getActiveAttribute(Alchemy.TYPE);
		Recovery savedRecovery = (Recovery) this.getActiveAttribute(Recovery.TYPE);
		NoPrice savedNoPrice = (NoPrice) this.getActiveAttribute(NoPrice.TYPE);
		Berserker savedBerserker = (Berserker) this.getActiveAttribute(Berserker.TYPE);

		ConversationAttribute[] savedConversarions = getConversationAttributes();
		SetVariableAttribute[] savedSetVariables = getSetVariableAttributes();
		ConditionAttribute[] savedConditionAttributes = getConditionAttributes();
		SpawnMimicOnDeath savedSpawnMimicOnDeath = (SpawnMimicOnDeath) this.getActiveAttribute(SpawnMimicOnDeath.TYPE);
		SpawnMummyOnDeath savedSpawnMummyOnDeath = (SpawnMummyOnDeath) this.getActiveAttribute(SpawnMummyOnDeath.TYPE);
		SpawnGiantRatOnDeath savedSpawnGiantRatOnDeath = (SpawnGiantRatOnDeath) this.getActiveAttribute(SpawnGiantRatOnDeath.TYPE);
		SpawnFireElementalOnDeath savedSpawnFireElementalOnDeath = (SpawnFireElementalOnDeath) this.getActiveAttribute(SpawnFireElementalOnDeath.TYPE);

		// Only permanent paralysis and hypnosis carry over into the rebuilt object.
		if (savedParalyzed != null) {
			if (!savedParalyzed.isPermanent()) {
				savedParalyzed = null;
			}
		}
		if (savedHypnotized != null) {
			if (!savedHypnotized.isPermanent()) {
				savedHypnotized = null;
			}
		}

		List<EnhancementAttribute> savedPermenentEnhancementAttributes = getPermanentEnhancementAttributes();
		List<ItemAttribute> savedItems = getItemAttributes();

		GameObject tmpGameObject = GameObjectFactory.createGameObject(getType(), false, getId());
		tmpGameObject.loadInitAttributes();
		// Restores the tier attribute without granting the tier's experience bonus again.
		tmpGameObject.upgradeGameObjectLevelAndGiveExperienceBonus(savedUpgradeLevel, false);

		if (hasCustomName) {
			tmpGameObject.setName(savedName);
		}
		tmpGameObject.setCanBeRenamed(savedCanBeRenamed);

		if (savedIsDead) {
			tmpGameObject.setHitPoints(0);
		}

		tmpGameObject.setColor(savedColor);
		tmpGameObject.setTeamId(savedTeamId);
		tmpGameObject.setExperience(savedExperience);
		tmpGameObject.setKillsCounter(savedKillsCounter);
		tmpGameObject.setCoordinates(savedCoordinates);
		tmpGameObject.setRotationRadians(savedRotationRadians);

		// Saved attributes are re-created and force-replace whatever the template loaded, so the
		// carried state wins over template defaults.
		if (savedLoot != null) {
			tmpGameObject.addActiveAttribute(savedLoot.recreateAttribute(), true);
		}
		if (savedIntoxicated != null) {
			tmpGameObject.addActiveAttribute(savedIntoxicated.recreateAttribute(), true);
		}
		if (savedConfused != null) {
			tmpGameObject.addActiveAttribute(savedConfused.recreateAttribute(), true);
		}

		if (savedParalyzed != null) {
			tmpGameObject.addActiveAttribute(savedParalyzed.recreateAttribute(), true);
		}
		if (savedStoneForm != null) {
			tmpGameObject.addActiveAttribute(savedStoneForm.recreateAttribute(), true);
		}
		if (savedHypnotized != null) {
			tmpGameObject.addActiveAttribute(savedHypnotized.recreateAttribute(), true);
		}
		if (savedPossessed != null) {
			tmpGameObject.addActiveAttribute(savedPossessed.recreateAttribute(), true);
		}

		if (savedHero != null) {
			tmpGameObject.addActiveAttribute(savedHero.recreateAttribute(), true);
		}
		if (savedPlotArmor != null) {
			tmpGameObject.addActiveAttribute(savedPlotArmor.recreateAttribute(), true);
		}

		if (savedDontPaint != null) {
			tmpGameObject.addActiveAttribute(savedDontPaint.recreateAttribute(), true);
		}
		if (savedInvisibility != null) {
			tmpGameObject.addActiveAttribute(savedInvisibility.recreateAttribute(), true);
		}
		if (savedDontReplace != null) {
			tmpGameObject.addActiveAttribute(savedDontReplace.recreateAttribute(), true);
		}
		if (savedNoPotion != null) {
			tmpGameObject.addActiveAttribute(savedNoPotion.recreateAttribute(), true);
		}
		if (savedKillAchievement != null) {
			tmpGameObject.addActiveAttribute(savedKillAchievement.recreateAttribute(), true);
		}
		if (savedControlAchievement != null) {
			tmpGameObject.addActiveAttribute(savedControlAchievement.recreateAttribute(), true);
		}
		if (savedSummoned != null) {
			tmpGameObject.addActiveAttribute(savedSummoned.recreateAttribute(), true);
		}
		if (savedPassive != null) {
			tmpGameObject.addActiveAttribute(savedPassive.recreateAttribute(), true);
		}
		if (savedSleep != null) {
			tmpGameObject.addActiveAttribute(savedSleep.recreateAttribute(), true);
		}
		if (savedAIBonusExperiencePoints != null) {
			tmpGameObject.addActiveAttribute(savedAIBonusExperiencePoints.recreateAttribute(), true);
		}
		if (savedAlchemy != null) {
			tmpGameObject.addActiveAttribute(savedAlchemy.recreateAttribute(), true);
		}
		if (savedRecovery != null) {
			tmpGameObject.addActiveAttribute(savedRecovery.recreateAttribute(), true);
		}
		if (savedNoPrice != null) {
			tmpGameObject.addActiveAttribute(savedNoPrice.recreateAttribute(), true);
		}
		// Berserker carries over only in duel form, and without forceReplace, so a Berserker
		// already loaded from the template is kept.
		if (savedBerserker != null) {
			if (savedBerserker.isDuel()) {
				tmpGameObject.addActiveAttribute(savedBerserker.recreateAttribute());
			}
		}

		for (ConversationAttribute savedConversation : savedConversarions) {
			tmpGameObject.addActiveAttribute(savedConversation.recreateAttribute(), true);
		}

		for (SetVariableAttribute savedSetVariable : savedSetVariables) {
			tmpGameObject.addActiveAttribute(savedSetVariable.recreateAttribute(), true);
		}

		for (ConditionAttribute conditionAttribute : savedConditionAttributes) {
			tmpGameObject.addActiveAttribute(conditionAttribute.recreateAttribute(), true);
		}

		if (savedSpawnMimicOnDeath != null) {
			tmpGameObject.addActiveAttribute(savedSpawnMimicOnDeath.recreateAttribute(), true);
		}
		if (savedSpawnMummyOnDeath != null) {
			tmpGameObject.addActiveAttribute(savedSpawnMummyOnDeath.recreateAttribute(), true);
		}
		if (savedSpawnGiantRatOnDeath != null) {
			tmpGameObject.addActiveAttribute(savedSpawnGiantRatOnDeath.recreateAttribute(), true);
		}
		if (savedSpawnFireElementalOnDeath != null) {
			tmpGameObject.addActiveAttribute(savedSpawnFireElementalOnDeath.recreateAttribute(), true);
		}

		for (EnhancementAttribute attribute : savedPermenentEnhancementAttributes) {
			tmpGameObject.addActiveAttribute(attribute.recreateAttribute(), true);
		}

		for (ItemAttribute attribute : savedItems) {
			tmpGameObject.addActiveAttribute(attribute.recreateAttribute(), true);
		}

		// Building the arrays here runs the permanent isToRemove pruning before the Passive check
		// reads the map.
		tmpGameObject.getActiveAttributes();

		// A Passive attribute that is not removed on attack sets experience to 0.
		Passive passive = (Passive) tmpGameObject.getActiveAttribute(Passive.TYPE);
		if (passive != null && !passive.isRemoveOnAttack()) {
			tmpGameObject.setExperience(0);
		}

		tmpGameObject.invalidateActiveAttributesCache();
		// Auto-evolveable upgrades are re-added for the restored state, and then every cooldown is
		// set to 0.
		tmpGameObject.autoAddAutoEvolveableGameObjectAttributes();

		for (Attribute attribute : tmpGameObject.getActiveAttributes()) {
			attribute.setCooldownLeft(0);
		}

		return tmpGameObject;
	}

	/**
	 * Only evolveable template entries have a price here; any other type, or an unknown one,
	 * returns 0.
	 */
	public int getInitAttributeExperiencePrice(String attributeType) {
		for (GameObjectAttribute initAttribute : getInitAttributesList()) {
			if (initAttribute.isEvolveable()) {
				if (attributeType.equals(initAttribute.getAttributeType())) {
					return initAttribute.getExperiencePrice();
				}
			}
		}
		return 0;
	}

	public GameObject upgradeGameObjectType(String gameObjectType) {
		// Builds the new type with the same id and copies team, color, experience, kills and a
		// custom name. refreshGameObject then resets it to the template stats.
		invalidateActiveAttributesCache();

		GameObject evolvedGameObject = GameObjectFactory.createGameObject(gameObjectType, true, this.id);
		evolvedGameObject.setTeamId(this.getTeamId());
		evolvedGameObject.setColor(this.getColor());
		evolvedGameObject.setExperience(this.getExperience());
		evolvedGameObject.setKillsCounter(this.getKillsCounter());
		if (hasCustomName()) {
			evolvedGameObject.setName(_name);
		}
		evolvedGameObject.setCanBeRenamed(this.canBeRenamed());

		evolvedGameObject.refreshGameObject();

		// add old attributes regardless of it has init attribute
		evolvedGameObject.invalidateActiveAttributesCache();
		// Only the listed attribute classes carry over from this object, and all others are
		// skipped. The same instances are added rather than re-created, so both objects share
		// them.
		for (Attribute attribute : getActiveAttributes(true)) {
			if (!(attribute instanceof Hero) && !(attribute instanceof Slayer) && //
					!(attribute instanceof Coward) && !(attribute instanceof BattleForged) && //
					!(attribute instanceof Survivor) && !(attribute instanceof PurpleHeart) && //
					!(attribute instanceof Recovery) && !(attribute instanceof NoPrice) && //
					!(attribute instanceof DetonateReplacement) && !(attribute instanceof WerewolfBite) && //
					!(attribute instanceof PossessedV2) && !(attribute instanceof Enslaved) && //
					!(attribute instanceof Drunkard)) {
				continue;
			}
			evolvedGameObject.addActiveAttribute(attribute);
		}
		for (Attribute attribute : getItemAttributes()) {
			evolvedGameObject.addActiveAttribute(attribute);
		}

		for (Attribute attribute : getPermanentWoundAttributes()) {
			evolvedGameObject.addActiveAttribute(attribute);
		}

		// Upgrades the new type also offers carry over when this object already owns them.
		for (GameObjectAttribute initAttribute : evolvedGameObject.getInitEvolveableGameObjectAttributes()) {

			String attributeType = initAttribute.getAttributeType();

			Attribute attribute = getActiveAttribute(attributeType, true);
			if (attribute != null) {
				evolvedGameObject.addActiveAttribute(attribute);
			}
		}

		// refund experience for previous attributes the evolved object lacks
		for (Attribute attribute : getActiveAttributes(true)) {
			// Example: an upgrade bought for 150 that the evolved object does not hold adds 150
			// experience to it.
			if (!evolvedGameObject.hasActiveAttribute(attribute.getType())) {
				int experienceCost = getInitAttributeExperiencePrice(attribute.getType());
				if (experienceCost > 0) {
					evolvedGameObject.setExperience(evolvedGameObject.getExperience() + experienceCost);
				}
			}
		}

		evolvedGameObject.invalidateActiveAttributesCache();
		return evolvedGameObject;
	}

	public void addActiveAttribute(Attribute attribute) {
		addActiveAttribute(attribute, false);
	}

	public void addActiveAttribute(Attribute attribute, boolean forceReplace) {
		// An existing attribute of the same type is found without simulated ones. Unless
		// forceReplace is set, the new instance is dropped, and a non-permanent old one only has
		// its remaining turns raised to the larger value.
		invalidateActiveAttributesCache();

		Attribute oldAttribute = getActiveAttribute(attribute.getType(), true);

		if (oldAttribute == null || forceReplace) {
			_activeAttributesMap.put(attribute.getType(), attribute);
			invalidateActiveAttributesCache();

			// Adding a permanent enhancement with a positive maximum bonus to a living object
			// refills that pool to the new maximum. Example: maximum 5 with a +2 bonus sets hit
			// points to 7 even if the unit was at 3.
			if (attribute instanceof EnhancementAttribute) {
				if (attribute.isPermanent()) {
					if (!isDead()) {
						EnhancementAttribute enhancementAttribute = (EnhancementAttribute) attribute;
						if (enhancementAttribute.getBonusMaxHitPoints() > 0) {
							_hitPoints = getBattleMaxHitPoints();
						}
						if (enhancementAttribute.getBonusMaxMagicPoints() > 0) {
							_magicPoints = getBattleMaxMagicPoints();
						}
						if (enhancementAttribute.getBonusInitMorale() > 0) {
							_morale = getBattleInitMorale();
						}
					}
				}
			}
		} else {
			if (!oldAttribute.isPermanent()) {
				if (oldAttribute.getTurnsLeft() < attribute.getTurnsLeft()) {
					oldAttribute.setTurnsLeft(attribute.getTurnsLeft());
				}
			}
		}

		invalidateActiveAttributesCache();
	}

	public List<ItemAttribute> getTreasureItemAttributes() {
		// Treasure-type items, not counting single-use ones.
		return getItemAttributes("treasure", true);
	}

	public List<ItemAttribute> getItemAttributes() {
		return getItemAttributes(null);
	}

	public List<ItemAttribute> getItemAttributes(String itemType) {
		return getItemAttributes(itemType, false);
	}

	public boolean hasItemAttributes() {
		for (Attribute attribute : getActiveAttributes(true)) {
			if (attribute instanceof ItemAttribute) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the view without simulated attributes. A null itemType returns every item, and
	 * skipSingleUseItems leaves out single-use items.
	 */
	public List<ItemAttribute> getItemAttributes(String itemType, boolean skipSingleUseItems) {
		List<ItemAttribute> itemsList = new ArrayList<ItemAttribute>();

		for (Attribute attribute : getActiveAttributes(true)) {
			if (skipSingleUseItems) {
				if (attribute instanceof SingleUseItemAttribute) {
					continue;
				}
			}

			if (attribute instanceof ItemAttribute) {
				ItemAttribute item = (ItemAttribute) attribute;
				if (itemType == null || itemType.equals(item.getItemType())) {
					itemsList.add(item);
				}
			}
		}

		return itemsList;
	}

	public boolean hasPotionItemAttributes() {
		return !getPotionItemAttributes().isEmpty();
	}

	/**
	 * Every single-use item counts here, read without simulated attributes.
	 */
	public List<SingleUseItemAttribute> getPotionItemAttributes() {
		List<SingleUseItemAttribute> itemsList = new ArrayList<SingleUseItemAttribute>();

		for (Attribute attribute : getActiveAttributes(true)) {
			if (attribute instanceof SingleUseItemAttribute) {
				SingleUseItemAttribute item = (SingleUseItemAttribute) attribute;
				itemsList.add(item);
			}
		}

		return itemsList;
	}

	public List<EnhancementAttribute> getPermanentEnhancementAttributes() {
		List<EnhancementAttribute> permanentEnhancementsList = new ArrayList<EnhancementAttribute>();

		for (Attribute attribute : getActiveAttributes(true)) {
			if (attribute instanceof EnhancementAttribute) {
				EnhancementAttribute enhancement = (EnhancementAttribute) attribute;
				if (enhancement.isPermanent()) {
					permanentEnhancementsList.add(enhancement);
				}
			}
		}

		return permanentEnhancementsList;
	}

	public List<GlobalAttribute> getPermanentGlobalAttributes() {
		List<GlobalAttribute> permanentGlobalAttributesList = new ArrayList<GlobalAttribute>();

		// Unlike the permanent enhancement list, this one includes item-simulated attributes.
		for (Attribute attribute : getActiveAttributes()) {
			if (attribute instanceof GlobalAttribute) {
				GlobalAttribute globalAttribute = (GlobalAttribute) attribute;
				if (globalAttribute.isPermanent()) {
					permanentGlobalAttributesList.add(globalAttribute);
				}
			}
		}

		return permanentGlobalAttributesList;
	}

	public void refreshGameObject() {
		// Resets base stats to the current factory template of the type. Items and permanent
		// attributes are kept and re-created after the template attributes reload.
		invalidateActiveAttributesCache();

		List<Attribute> attributesToRestore = new ArrayList<Attribute>();
		for (Attribute attribute : getActiveAttributes(true)) {
			if ((attribute instanceof ItemAttribute) || attribute.isPermanent()) {
				attributesToRestore.add(attribute);
			}
		}

		GameObject tmpGameObject = GameObjectFactory.createGameObject(getType(), false, this.getId());
		setAttack(tmpGameObject.getAttack());
		setAttackRange(tmpGameObject.getAttackRange());
		setDefaultPrice(tmpGameObject.getDefaultPrice());
		setDefence(tmpGameObject.getDefence());
		setDescription(tmpGameObject.getDescription());
		setExperiencePerHit(tmpGameObject.getExperiencePerHit());
		setInitMorale(tmpGameObject.getInitMorale());
		setMaterial(tmpGameObject.getMaterial());
		setMaxHitPoints(tmpGameObject.getMaxHitPoints());
		setMaxMagicPoints(tmpGameObject.getMaxMagicPoints());
		setMoveSwayRadians(tmpGameObject.getMoveSwayRadians());
		setNameBundle(tmpGameObject.getNameBundle());
		setPortraitBackground(tmpGameObject.getPortraitBackground());
		setRace(tmpGameObject.getRace());
		setAlignment(tmpGameObject.getAlignment());
		setStatic(tmpGameObject.isStatic());
		setSize(tmpGameObject.getSize());
		setSpeed(tmpGameObject.getSpeed());
		setVoice(tmpGameObject.getVoice());
		setWeapon(tmpGameObject.getWeapon());
		setBattlePermanentWoundCounter(tmpGameObject.getBattlePermanentWoundCounter());
		this._initAttributes = tmpGameObject._initAttributes;
		// Both template sources are cleared, so the following load rebuilds the list from a new
		// factory template.
		setInitAttributesList(null);
		this._initAttributesList = null;
		this._initAttributes = null;

		loadInitAttributes();
		for (Attribute attribute : attributesToRestore) {
			addActiveAttribute(attribute.recreateAttribute());
		}

		// The pools are refilled after the restored attributes are in place, so permanent bonuses
		// count toward the new maxima. Battle-only states are cleared afterwards.
		setHitPoints(getBattleMaxHitPoints());
		setMagicPoints(getBattleMaxMagicPoints());
		setMorale(getBattleInitMorale());

		removeActiveAttribute(HighMorale.TYPE);
		removeActiveAttribute(Panic.TYPE);
		removeActiveAttribute(TerrorV2.TYPE);
		removeActiveAttribute(ChampionV2.TYPE);
		removeActiveAttribute(DisturbedMagic.TYPE);

		removeAttributesFromGlobal();

		invalidateActiveAttributesCache();
		autoAddAutoEvolveableGameObjectAttributes();

		for (Attribute attribute : getActiveAttributes()) {
			attribute.setCooldownLeft(0);
		}

		logger.debug("GameObject [" + getName() + "] refreshed");
	}

	/**
	 * Clears the battlefield-wide attributes; refreshGameObject and recreateGameObject both call
	 * it, so these never carry over.
	 */
	private void removeAttributesFromGlobal() {
		// Global attributes
		removeActiveAttribute(BloodMoon.TYPE);
		removeActiveAttribute(HolyGroundHoly.TYPE);
		removeActiveAttribute(HolyGroundEvil.TYPE);
		removeActiveAttribute(Darkness.TYPE);
		removeActiveAttribute(Cold.TYPE);
		removeActiveAttribute(Swamp.TYPE);
		removeActiveAttribute(DemonsRealm.TYPE);
		removeActiveAttribute(SeaSickness.TYPE);
	}

	public void autoAddAutoEvolveableGameObjectAttributes() {

		// Every auto-evolveable type is removed first, so one that no longer qualifies disappears.
		// Then each enabled one that is not already held is re-created from its attribute string.
		for (GameObjectAttribute attribute : getInitAttributesList()) {
			if (attribute.isAutoEvolveable()) {
				removeActiveAttribute(attribute.getAttributeType());
			}
		}

		invalidateActiveAttributesCache();

		// A large gold budget is passed, and an entry is still skipped when its experience price
		// exceeds current experience.
		for (GameObjectAttribute attribute : getActiveAndEnabledEvolveableGameObjectAttributes(1073741823L)) {
			if (attribute.isAutoEvolveable()) {
				if (!hasActiveAttribute(attribute.getAttributeType(), true)) {
					String attributeString = attribute.getAttributeString();
					Attribute attributeTmp = GameObjectAttributeFactory.createGameObjectAttribute(attributeString);
					addActiveAttribute(attributeTmp);
				}
			}
		}

		invalidateActiveAttributesCache();
	}

	public double getMoveSwayRadians() {
		return _moveSwayRadians;
	}

	public void setMoveSwayRadians(double moveSwayRadians) {
		_moveSwayRadians = moveSwayRadians;
	}

	public double getRotationRadians() {
		return _rotationRadians;
	}

	public void setRotationRadians(double rotationRadians) {
		this._rotationRadians = rotationRadians;
	}

	public void setRotationRadiansTo(Coordinates coordinates) {
		// A null target or the object's own position leaves the rotation unchanged.
		if (coordinates == null) {
			return;
		}

		if (this.getCoordinates().equals(coordinates)) {
			return;
		}

		setRotationRadians(_coordinates.getRotationRadiansTo(coordinates));
	}

	public void setRotationRadiansTo(GameObject gameObject) {
		if (gameObject == null) {
			return;
		}
		setRotationRadiansTo(gameObject.getCoordinates());
	}

	/**
	 * A uniform angle in [0, 2π).
	 */
	public void setRandomRotationRadians() {
		setRotationRadians(random.nextDouble() * 2.0d * Math.PI);
	}

	/**
	 * Adds π without wrapping, so the stored angle can grow past 2π.
	 */
	public void setTurnoverRotationRadians() {
		this._rotationRadians += Math.PI;
	}

	public String getMaterial() {
		return _material;
	}

	public void setMaterial(String material) {
		this._material = material;
	}

	public String getVoice() {
		return _voice;
	}

	public void setVoice(String voice) {
		this._voice = voice;
	}

	public float getSpriteAlpha() {
		// Dead objects are drawn fully opaque. Invisible ones are drawn at 40% of the base alpha
		// and open gates at 65%, and invisibility takes precedence.
		if (isDead()) {
			return 1.0f;
		}
		if (hasActiveAttribute(Invisibility.TYPE, true)) {
			return 0.40f * _spriteAlpha;
		}
		if (isOpenGate()) {
			return _spriteAlpha * 0.65f;
		}
		return _spriteAlpha;
	}

	/**
	 * An open gate is a Gate that is also NonBlocking.
	 */
	public boolean isOpenGate() {
		return hasActiveAttribute(NonBlocking.TYPE) && hasActiveAttribute(Gate.TYPE);
	}

	public void setSpriteAlpha(float spriteAlpha) {
		this._spriteAlpha = spriteAlpha;
	}

	public boolean isSpriteGreyscale() {
		if (hasActiveAttribute(Paralyzed.TYPE, true)) {
			return true;
		}

		if (hasActiveAttribute(StoneForm.TYPE, true)) {
			return true;
		}
		
		if (hasActiveAttribute(SleepV2.TYPE, true)) {
			return true;
		}

		return false;
	}

	public String getWeapon() {
		return _weapon;
	}

	public void setWeapon(String weapon) {
		this._weapon = weapon;
	}

	public int getExperiencePerHit() {
		return _experiencePerHit;
	}

	public int getBattleExperiencePerHit() {
		// Scaled by the feature ratio and truncated. Example: 3 with a ratio of 0.5 gives 1.
		return (int) (_experiencePerHit * FeatureManager.GAMEOBJECT_EXPERIENCEFROMHITSRATIO.getValue());
	}

	public void setExperiencePerHit(int experiencePerHit) {
		this._experiencePerHit = experiencePerHit;
	}

	public GameObject deepClone() {
		// Any clone failure is rethrown as an unchecked exception.
		try {
			return SystemServicesFactory.getInstance().deepClone(this);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create deep clone of game object", e);
		}
	}

	public String getNameBundle() {
		return _nameBundle;
	}

	public void setNameBundle(String nameBundle) {
		_nameBundle = nameBundle;
	}

	public int getDefaultPrice() {
		return _defaultPrice;
	}

	public void setDefaultPrice(int defaultPrice) {
		_defaultPrice = defaultPrice;
	}

	/**
	 * True if any active attribute, simulated ones included, is not hidden.
	 */
	public boolean hasDisplayableActiveAttributes() {
		Attribute[] activeAttributes = getActiveAttributes();
		for (Attribute attribute : activeAttributes) {
			if (!attribute.isHidden()) {
				return true;
			}
		}

		return false;
	}

	public String getPortraitBackground() {
		// Loaded lazily from a factory template when the XML gave none.
		if (_portraitBackground == null) {
			GameObject tmpGameObject = GameObjectFactory.createGameObject(_type, false, 0);
			_portraitBackground = tmpGameObject.getPortraitBackground();
		}
		return _portraitBackground;
	}

	public void setPortraitBackground(String portraitBackground) {
		_portraitBackground = portraitBackground;
	}

	public int getUpgradeLevel() {
		// The tiers are tested from lowest to highest, so if more than one tier attribute is
		// present the lowest wins. Simulated attributes are ignored.
		if (_upgradeLevelCached == null) {
			Integer upgradeLevelCached;
			if (hasActiveAttribute(Regular.TYPE, true)) {
				upgradeLevelCached = UPGRADELEVEL_REGULAR;
			} else if (hasActiveAttribute(Veteran.TYPE, true)) {
				upgradeLevelCached = UPGRADELEVEL_VETERAN;
			} else if (hasActiveAttribute(Elite.TYPE, true)) {
				upgradeLevelCached = UPGRADELEVEL_ELITE;
			} else {
				upgradeLevelCached = UPGRADELEVEL_NONE;
			}

			_upgradeLevelCached = upgradeLevelCached;
		}

		return _upgradeLevelCached;
	}

	public GameObjectAttribute[] getInitEvolveableGameObjectAttributes() {
		List<GameObjectAttribute> gameObjectAttributesList = new ArrayList<GameObjectAttribute>();

		for (GameObjectAttribute gameObjectAttribute : getInitAttributesList()) {
			if (!gameObjectAttribute.isEvolveable()) {
				continue;
			}
			gameObjectAttributesList.add(gameObjectAttribute);
		}

		return (GameObjectAttribute[]) gameObjectAttributesList.toArray(Attribute.EMPTY_GAMEOBJECTATTRIBUTES);
	}

	/**
	 * Keeps only the entries whose requirements are met and drops those left disabled.
	 */
	public GameObjectAttribute[] getActiveAndEnabledEvolveableGameObjectAttributes(long teamGold) {
		GameObjectAttribute[] activeEvolveableGameObjectAttributes = getActiveEvolveableGameObjectAttributes(teamGold, true);
		return GameObjectAttributeHelper.filterByEnabled(activeEvolveableGameObjectAttributes, false);
	}

	public GameObjectAttribute[] getActiveEvolveableGameObjectAttributes(long teamGold, boolean removeNotPurchaseable) {
		// Works on deep clones of the template list, so setEnabled never changes the template
		// entries.
		invalidateActiveAttributesCache();

		List<GameObjectAttribute> gameObjectAttributesList = new ArrayList<GameObjectAttribute>();

		if (!FeatureManager.GAMEOBJECTEVOLVEUPGRADES_ENABLED.getValue()) {
			return Attribute.EMPTY_GAMEOBJECTATTRIBUTES;
		}

		int upgradeLevel = getUpgradeLevel();

		List<GameObjectAttribute> initAttributesListClone = SystemServicesFactory.getInstance().deepClone(getInitAttributesList());
		for (GameObjectAttribute gameObjectAttribute : initAttributesListClone) {

			GameObjectAttribute gameObjectAttributeClone = SystemServicesFactory.getInstance().deepClone(gameObjectAttribute);

			String attributeType = gameObjectAttributeClone.getAttributeType();

			// Tiers are offered one step at a time: Regular only with no tier, Veteran only at
			// Regular, Elite only at Veteran.
			if (attributeType.equals(Regular.TYPE) && upgradeLevel != UPGRADELEVEL_NONE) {
				continue;
			}
			if (attributeType.equals(Veteran.TYPE) && upgradeLevel != UPGRADELEVEL_REGULAR) {
				continue;
			}
			if (attributeType.equals(Elite.TYPE) && upgradeLevel != UPGRADELEVEL_VETERAN) {
				continue;
			}

			// Paired upgrades: the basic one is hidden once the improved one is owned, and the
			// improved one needs the basic one first.
			if (attributeType.equals(EnhancedWeapon.TYPE) && hasActiveAttribute(MagicalWeapon.TYPE)) {
				continue;
			}

			if (attributeType.equals(EnhancedArmor.TYPE) && hasActiveAttribute(MagicalArmor.TYPE)) {
				continue;
			}

			if (attributeType.equals(MagicalWeapon.TYPE) && !hasActiveAttribute(EnhancedWeapon.TYPE)) {
				continue;
			}

			if (attributeType.equals(MagicalArmor.TYPE) && !hasActiveAttribute(EnhancedArmor.TYPE)) {
				continue;
			}

			if (attributeType.equals(MagicResistance.TYPE) && hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
				continue;
			}
			if (attributeType.equals(ImprovedMagicResistance.TYPE) && !hasActiveAttribute(MagicResistance.TYPE)) {
				continue;
			}
			if (attributeType.equals(WarRunes.TYPE) && hasActiveAttribute(ImprovedWarRunes.TYPE)) {
				continue;
			}
			if (attributeType.equals(ImprovedWarRunes.TYPE) && !hasActiveAttribute(WarRunes.TYPE)) {
				continue;
			}
			if (attributeType.equals(CaveBearSelfPolymorphSpell.TYPE) && hasActiveAttribute(DireBearSelfPolymorphSpell.TYPE)) {
				continue;
			}
			if (attributeType.equals(DireBearSelfPolymorphSpell.TYPE) && !hasActiveAttribute(CaveBearSelfPolymorphSpell.TYPE)) {
				continue;
			}

			// Heroes are never offered Tough, Regrowth, TrueNeutral or Crusader.
			if (hasActiveAttribute(Hero.TYPE, true)) {
				if (attributeType.equals(Tough.TYPE) || attributeType.equals(Regrowth.TYPE) || attributeType.equals(TrueNeutral.TYPE) || attributeType.equals(Crusader.TYPE)) {
					continue;
				}
			}

			gameObjectAttributeClone.setEnabled(true);

			// add disallowed
			String[] disallowedAttributeTypes = gameObjectAttributeClone.getDisallowedAttributeTypes();
			// Owning any disallowed type removes the entry entirely.
			if (gameObjectAttributeClone.isEvolveable()) {
				if (disallowedAttributeTypes.length > 0) {
					boolean disallowedFlag = false;
					for (String disallowedAttribute : disallowedAttributeTypes) {
						if (hasActiveAttribute(disallowedAttribute, true)) {
							disallowedFlag = true;
							break;
						}
					}
					if (disallowedFlag) {
						continue;
					}
				}
			}

			// add required
			String[] requiredAttributeTypes = gameObjectAttributeClone.getRequiredAttributeTypes();
			if (gameObjectAttributeClone.isEvolveable()) {
				if (requiredAttributeTypes.length > 0) {
					boolean requiredFlag = true;
					boolean requiredHeroFlag = false;
					boolean requiredHiddenFlag = false;
					// Tier requirements compare levels, so Regular is met by Veteran or Elite,
					// while other requirements need the attribute held directly. An unmet ordinary
					// requirement leaves the entry listed but disabled. An unmet hero requirement,
					// or any Hidden marker, drops it.
					for (String requiredAttributeType : requiredAttributeTypes) {

						int requiredUpgradeLevel = 0;
						if (requiredAttributeType.equals(Regular.TYPE)) {
							requiredUpgradeLevel = UPGRADELEVEL_REGULAR;
						}
						if (requiredAttributeType.equals(Veteran.TYPE)) {
							requiredUpgradeLevel = UPGRADELEVEL_VETERAN;
						}
						if (requiredAttributeType.equals(Elite.TYPE)) {
							requiredUpgradeLevel = UPGRADELEVEL_ELITE;
						}

						if (requiredAttributeType.equals(Hero.TYPE)) {
							requiredHeroFlag = true;
						}

						if (requiredAttributeType.equals(HIDDEN_ATTRIBUTE_TYPE)) {
							requiredHiddenFlag = true;
						}

						if (requiredUpgradeLevel > 0) {
							if (getUpgradeLevel() < requiredUpgradeLevel) {
								requiredFlag = false;
								break;
							}
						} else {
							if (!hasActiveAttribute(requiredAttributeType, true)) {
								requiredFlag = false;
								break;
							}
						}
					}

					gameObjectAttributeClone.setEnabled(requiredFlag);

					if (requiredHeroFlag) {
						if (!hasActiveAttribute(Hero.TYPE, true)) {
							continue;
						}
					}

					if (requiredHiddenFlag) {
						continue;
					}
				}
			}

			// Only evolveable types not yet held are returned. With removeNotPurchaseable, entries
			// that cost more experience than the object has, or more gold than teamGold, are
			// dropped.
			if (!hasActiveAttribute(attributeType, true)) {
				if (gameObjectAttributeClone.isEvolveable()) {

					if (removeNotPurchaseable) {
						if (gameObjectAttributeClone.getExperiencePrice() > getExperience() || gameObjectAttributeClone.getGoldPrice() > teamGold) {
							continue;
						}
					}
					gameObjectAttributesList.add(gameObjectAttributeClone);
				}
			}
		}
		return (GameObjectAttribute[]) gameObjectAttributesList.toArray(Attribute.EMPTY_GAMEOBJECTATTRIBUTES);
	}

	public String getOriginalName() {
		// Filled lazily from a factory template of the same type.
		if (_originalName == null) {
			GameObject tmpGameObject = GameObjectFactory.createGameObject(_type, false, 0);
			_originalName = tmpGameObject.getOriginalName();
		}
		return _originalName;
	}

	public void setOriginalName(String _originalName) {
		this._originalName = _originalName;
	}

	public boolean hasTriggeredActiveAttributeWithAutoActionEmulationNotAura() {
		// Cached per invalidation. True when some active auto-action-emulation attribute is not an
		// aura, with Berserker counted only once it is triggered.
		if (_hasTriggeredActiveAttributeWithAutoActionEmulationNotAuraCached == null) {
			boolean result = false;
			for (Attribute attribute : getActiveAttributes()) {
				// auto action emulation; an untriggered Berserker does not count
				if (attribute.getActivationType() == 30) {
					if (attribute instanceof Berserker) {
						if (!((Berserker) attribute).isTriggered()) {
							continue;
						}
					}

					if (!(attribute instanceof AuraAreaActionableAttribute)) {
						result = true;
						break;
					}
				}
			}
			_hasTriggeredActiveAttributeWithAutoActionEmulationNotAuraCached = result;
		}

		return _hasTriggeredActiveAttributeWithAutoActionEmulationNotAuraCached;
	}

	/**
	 * Adds the template experience price of every held attribute that has a template entry,
	 * evolveable or not, plus current experience unless ignored. Example: 120 experience with
	 * upgrades priced 100 and 50 gives 270.
	 */
	public long getTotalExperiencePoints(boolean ignoreExperience) {
		long totalExperiece = 0l;

		if (!ignoreExperience) {
			totalExperiece += getExperience();
		}

		for (Attribute attribute : getActiveAttributes(true)) {

			for (GameObjectAttribute gameObjectAttribute : getInitAttributesList()) {
				if (attribute.getType().equals(gameObjectAttribute.getAttributeType())) {
					totalExperiece += gameObjectAttribute.getExperiencePrice();
					break;
				}
			}
		}

		return totalExperiece;
	}

	public double getMagicResistChance() {
		// The improved resistance replaces the basic one rather than adding to it, and percentages
		// become fractions, so 30 gives 0.3.
		double resistChance = 0.0d;

		MagicResistance magicResistance = (MagicResistance) getActiveAttribute(MagicResistance.TYPE);
		if (magicResistance != null) {
			resistChance = magicResistance.getResistChance() / 100d;
		}

		ImprovedMagicResistance improvedMagicResistance = (ImprovedMagicResistance) getActiveAttribute(ImprovedMagicResistance.TYPE);
		if (improvedMagicResistance != null) {
			resistChance = improvedMagicResistance.getResistChance() / 100d;
		}

		return resistChance;
	}

	public boolean isNeutral() {
		// Gates are never neutral; otherwise static or passive objects are.
		if (hasActiveAttribute(Gate.TYPE, true)) {
			return false;
		}

		return isStatic() || hasActiveAttribute(Passive.TYPE, true);
	}
	
	/**
	 * Uses the base pool, so a caster whose battle pool is suppressed still counts.
	 */
	public boolean isSpellcaster() {
		return getMaxMagicPoints() > 0;
	}
	
	public boolean isPlant() {
		return hasActiveAttribute(Plant.TYPE);
	}

	public boolean isEvil() {
		// TrueNeutral overrides everything, and carrying any listed evil item makes the object
		// evil. The dwarf ghost type is excluded next, before possession and the template
		// alignment are considered.
		if (hasActiveAttribute(TrueNeutral.TYPE)) {
			return false;
		}

		if (hasActiveAttribute(UndeadCrownItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(DoombringerItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(CursedSwordItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(DarkDaggerItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(BoneCandleItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(HellishCandleItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(AmuletOfChaosItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(LampOfBloodItem.TYPE)) {
			return true;
		}

		if (GAMEOBJECT_TYPE_DWARFGHOST.equals(getType())) {
			return false;
		}

		if (hasActiveAttribute(PossessedV2.TYPE, true)) {
			return true;
		}

		return GAMEOBJECT_ALIGNMENT_EVIL.equals(this.getAlignment());
	}

	public boolean isHoly() {

		// Evil wins over holy, so an object carrying both evil and holy items counts as evil.
		if (hasActiveAttribute(TrueNeutral.TYPE)) {
			return false;
		}

		if (isEvil()) {
			return false;
		}

		if (hasActiveAttribute(Crusader.TYPE)) {
			return true;
		}

		if (hasActiveAttribute(SaintWarhammerItem.TYPE)) {
			return true;
		}
		if (hasActiveAttribute(HolyPendantItem.TYPE)) {
			return true;
		}

		if (hasActiveAttribute(DivineCrossItem.TYPE)) {
			return true;
		}

		if (hasActiveAttribute(HighPriestHatItem.TYPE)) {
			return true;
		}

		if (hasActiveAttribute(ShieldOfFaithItem.TYPE)) {
			return true;
		}

		return GAMEOBJECT_ALIGNMENT_HOLY.equals(this.getAlignment());
	}

	public boolean isHumanoid() {
		// Membership is by exact race string.
		return GAMEOBJECT_RACE_KNIGHTS.equals(getRace()) || GAMEOBJECT_RACE_SOLDIERS.equals(getRace()) || GAMEOBJECT_RACE_MAGES.equals(getRace()) || GAMEOBJECT_RACE_PRIESTS.equals(getRace())
				|| GAMEOBJECT_RACE_PEASANTS.equals(getRace()) || GAMEOBJECT_RACE_DWARVES.equals(getRace()) || GAMEOBJECT_RACE_DRYADS.equals(getRace());
	}

	public boolean isUndeadHumanoid() {
		return GAMEOBJECT_RACE_NECROMANCERS.equals(getRace()) || GAMEOBJECT_RACE_VAMPIRES.equals(getRace()) || GAMEOBJECT_RACE_SKELETONS.equals(getRace()) || GAMEOBJECT_RACE_ZOMBIES.equals(getRace());
	}

	public boolean isGreenskin() {
		return GAMEOBJECT_RACE_GOBLINS.equals(getRace()) || GAMEOBJECT_RACE_ORCS.equals(getRace()) || GAMEOBJECT_RACE_OGRES.equals(getRace()) || GAMEOBJECT_RACE_CYCLOPS.equals(getRace()) || GAMEOBJECT_RACE_MINOTAURS.equals(getRace())
				|| GAMEOBJECT_RACE_TROLLS.equals(getRace()) || GAMEOBJECT_RACE_SHAMANS.equals(getRace());
	}

	public boolean isGreenskinHumanoid() {
		return GAMEOBJECT_RACE_GOBLINS.equals(getRace()) || GAMEOBJECT_RACE_ORCS.equals(getRace()) || GAMEOBJECT_RACE_SHAMANS.equals(getRace());
	}

	public boolean isSeaFolk() {
		return GAMEOBJECT_RACE_OCTOPODS.equals(getRace()) || GAMEOBJECT_RACE_SIRENS.equals(getRace()) || GAMEOBJECT_RACE_DIVERS.equals(getRace()) || GAMEOBJECT_RACE_NAGAS.equals(getRace())
				|| GAMEOBJECT_RACE_JELLYFISHES.equals(getRace());
	}

	public boolean isSeaFolkHumanoid() {
		return GAMEOBJECT_RACE_SIRENS.equals(getRace()) || GAMEOBJECT_RACE_DIVERS.equals(getRace()) || GAMEOBJECT_RACE_NAGAS.equals(getRace());
	}
	
	public EnhancementAttribute[] getPermanentWoundAttributes() {
		// Every attribute flagged as a permanent wound must be an EnhancementAttribute, or the
		// cast throws.
		List<EnhancementAttribute> enhancementAttributesList = null;

		for (Attribute attribute : getActiveAttributes(true)) {
			if (!attribute.isPermanentWound()) {
				continue;
			}
	
			if (enhancementAttributesList == null) {
				enhancementAttributesList = new ArrayList<EnhancementAttribute>();
			}
			enhancementAttributesList.add((EnhancementAttribute) attribute);
		}

		if (enhancementAttributesList == null) {
			return Attribute.EMPTY_ENHANCEMENTATTRIBUTES;
		}

		return (EnhancementAttribute[]) enhancementAttributesList.toArray(Attribute.EMPTY_ENHANCEMENTATTRIBUTES);
	}

	
	// remove all permanent wounds
	public void removePermanentWound() {
		invalidateActiveAttributesCache();
		removeActiveAttribute(Crippled.TYPE);
		removeActiveAttribute(DeepWound.TYPE);
		removeActiveAttribute(Blinded.TYPE);
		removeActiveAttribute(HeadInjury.TYPE);
	}

	public boolean hasPermanentWoundAttribute() {
		// Ignores item-simulated attributes.
		invalidateActiveAttributesCache();
		return hasActiveAttribute(DeepWound.TYPE, true) || hasActiveAttribute(Crippled.TYPE, true) || hasActiveAttribute(Blinded.TYPE, true) || hasActiveAttribute(HeadInjury.TYPE, true);
	}

	public long getRemoveAttributePrice(String attributeType) {
		// The multiplier depends on the wound kind, then ×2.5 for objects with more than 4 base
		// magic points, or ×1.5 for other ranged or spellcasting ones. The base is 8% of the
		// default price but at least 50, and the result is rounded to the nearest 25, with a floor
		// of 50. Example: price 1000 gives base 80, and DeepWound on a ranged unit gives 1.875 ×
		// 80 = 150.
		double multiplier;
		if (Crippled.TYPE.equals(attributeType)) {
			multiplier = 0.75d;
		} else if (DeepWound.TYPE.equals(attributeType)) {
			multiplier = 1.25d;
		} else if (Blinded.TYPE.equals(attributeType)) {
			multiplier = 1.00d;
		} else if (HeadInjury.TYPE.equals(attributeType)) {
			multiplier = 1.00d;
		} else {
			multiplier = 1.00d;
		}

		if (getMaxMagicPoints() > 4) {
			multiplier = 2.50d * multiplier;
		} else if (hasRangedAttackAttribute() || isSpellcaster()) {
			multiplier = 1.50d * multiplier;
		}

		double basePrice = getDefaultPrice() * 0.08d;

		basePrice = FastMath.max(basePrice, 50.0d);

		long price = 25 * FastMath.round(multiplier * basePrice / 25.0d);

		price = FastMath.max(price, 50);

		return price;
	}

	public boolean isDamaged() {
		// Uses the capped hit points, so a value above the battle maximum counts as undamaged.
		return getHitPoints() < getBattleMaxHitPoints();
	}
	
	public int getBattlePermanentWoundCounter() {
		return _battlePermanentWoundCounter;
	}

	public void addBattlePermanentWoundCounter(int count) {
		// Only counts upward here; refreshGameObject resets it from the template value.
		_battlePermanentWoundCounter += count;
	}

	public void setBattlePermanentWoundCounter(int battlePermanentWoundCounter) {
		_battlePermanentWoundCounter = battlePermanentWoundCounter;
	}

	public int getKillsCounter() {
		return _killsCounter;
	}
	
	public void addKillsCounter(int count, ObjectRegistry objectRegistry) {
		// Each call also gives BattleForged its random chance.
		_killsCounter += count;

		BattleForged.gainBattleForgedRandomly(this, objectRegistry);
	}
	
	public void setKillsCounter(int killsCounter) {
		this._killsCounter = killsCounter;
	}
	
	public void upgradeGameObjectLevelAndGiveExperienceBonus(int upgradeLevel, boolean giveExperienceBonus) {
		// All tier attributes are removed first, so the object ends with exactly the requested
		// tier, or none for UPGRADELEVEL_NONE or an unknown value. The bonus of 100, 150 or 200 is
		// added directly and skipped for constructs.
		removeActiveAttribute(Elite.TYPE);
		removeActiveAttribute(Veteran.TYPE);
		removeActiveAttribute(Regular.TYPE);

		switch (upgradeLevel) {
		case UPGRADELEVEL_REGULAR:
			addActiveAttribute(new Regular());
			if (giveExperienceBonus) {
				if (!hasActiveAttribute(Construct.TYPE)) {
					addExperience(100, true, null);
				}
			}
			break;
		case UPGRADELEVEL_VETERAN:
			addActiveAttribute(new Veteran());
			if (giveExperienceBonus) {
				if (!hasActiveAttribute(Construct.TYPE)) {
					addExperience(150, true, null);
				}
			}
			break;
		case UPGRADELEVEL_ELITE:
			addActiveAttribute(new Elite());
			if (giveExperienceBonus) {
				if (!hasActiveAttribute(Construct.TYPE)) {
					addExperience(200, true, null);
				}
			}
			break;
		default:
		}
	}

	public boolean isNearDeath() {
		// True only at exactly 1 hit point with a battle maximum above 1, so units with a single
		// hit point never count.
		return getHitPoints() == 1 && getBattleMaxHitPoints() > 1;
	}
}
