/*
 * Holds the game's user-facing text as static string constants: product identifiers, dialog button
 * labels, option tab titles, tooltip fragments, full HTML hints and paged tutorial texts. Short
 * fragments, often one <i>...</i> line closed by <br>, are declared first and then joined into
 * longer hints and tutorial pages, so rewording a fragment changes every text that embeds it.
 * Values that call Attribute, MoraleHappy, StringHelper or GameObjectActionProcessor are computed
 * once, when this class is initialized, rather than fixed at compile time. substituteSpecialParams
 * fills =NAME= placeholders in text that callers pass in.
 */
package com.fenveno.text;

import com.fenveno.domain.attribute.MoraleHappy;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.utils.StringHelper;

/**
 * Every member shown is static, so callers reach the text through the class name and no instance
 * state is involved.
 */
public class StringContainer
{
	/**
	 * Product identifiers; as compile-time constants they are copied into each class that reads
	 * them, so a changed value reaches those classes only after they are recompiled as well.
	 */
	public static final String PRODUCTID_AOF1 = "AOF1";
	public static final String PRODUCTID_AOF2 = "AOF2";
	public static final String PRODUCTID_AOF3 = "AOF3";
	public static final String PRODUCTID_AOF4 = "AOF4";
	public static final String PRODUCTID_DEMO = "DEMO";
	public static final String PRODUCTID_AOFFREE = "AOFFREE";
	public static final String PRODUCTID_AOFSHINOBI = "AOFSHINOBI";
	
	//default language names
	public static final String OK_OPTION = "OK";
	/**
	 * These labels are the entries of the option arrays below, so renaming one here changes every
	 * dialog that uses those arrays.
	 */
	public static final String CANCEL_OPTION = "Cancel";
	public static final String NO_OPTION = "No";
	public static final String YES_OPTION = "Yes";
	public static final String EVOLVE_OPTION = "Evolve";
	public static final String EXCHANGE_OPTION = "Exchange";
	
	/**
	 * Option tab titles; being literal-only constants, they are inlined into callers at compile
	 * time like the product identifiers.
	 */
	public static final String TAB_SOUND = "SOUND";
	public static final String TAB_SCREEN = "SCREEN";
	public static final String TAB_RENDER = "RENDER";
	public static final String TAB_MOUSE = "MOUSE";
	public static final String TAB_SAVES = "SAVES";
	public static final String TAB_MISC = "MISC";
	public static final String TAB_RESET = "RESET";
	public static final String TAB_INFO = "INFO";
	
	/**
	 * Entries keep the order listed, and a caller that maps a chosen index back to a meaning
	 * depends on it; for example, YES_NO_OPTIONS has Yes at 0 and No at 1. Each array is one
	 * shared object: final fixes only the reference, so writing to an element would change the
	 * labels for every caller.
	 */
	public static final String[] OK_OPTIONS = {OK_OPTION};
	public static final String[] CANCEL_OPTIONS = {CANCEL_OPTION};
	public static final String[] OK_CANCEL_OPTIONS = {OK_OPTION, CANCEL_OPTION};
	public static final String[] YES_NO_OPTIONS = {YES_OPTION, NO_OPTION};
	/**
	 * The evolve and exchange pairs put Cancel second, matching the layout of OK_CANCEL_OPTIONS.
	 */
	public static final String[] EVOLVE_CANCEL_OPTIONS = {EVOLVE_OPTION, CANCEL_OPTION};
	public static final String[] EXCHANGE_CANCEL_OPTIONS = {EXCHANGE_OPTION, CANCEL_OPTION};
	
	/**
	 * Bullet prefix made of an HTML non-breaking space entity, the bullet character U+2022 and a
	 * space. The team-morale shop page passes this string to replaceAll as a regular expression.
	 * It has no regex metacharacters, so it matches literally; adding one, such as a dot or a
	 * parenthesis, would change what that call matches.
	 */
	public static final String LIST_ITEM_HTML_TAG = "&nbsp;\u2022 ";
	/**
	 * Constants ending in _TAG or _DESCRIPTION carry no <html><body> wrapper and are meant to be
	 * embedded. Every constant whose name ends in _HINT opens with <html><body> and closes with
	 * </body></html>.
	 */
	public static final String HITPOINTS_HINT_TAG = "Hit Points are the maximum number of wounds unit can receive before dying.";
	/**
	 * The two lines are joined by <br>, and only the part in italics explains how Magic Points
	 * regenerate.
	 */
	public static final String MAGICPOINTS_HINT_TAG = "Magic Points are used for unit's special skills.<br>"
	+"<i>Magic Points will regenerate if unit does</i><br><i>not perform any action this turn (unit can move).</i>";
	/**
	 * Declared above MORALEPOINTS_HINT_TAG because that initializer appends it. Java rejects a
	 * simple-name use of a static field in an initializer placed above the field's declaration, so
	 * moving this line below would not compile. The morale tutorial page reuses the same sentence.
	 */
	public static final String HIGH_MORALE_DECREASES_PER_TURN_DESCRIPTION =  "<i>Morale above initial limit slowly decreases (-1 per turn)</i><br>";
	/**
	 * Ends with the high-morale sentence, which brings its own trailing <br>, so no break is added
	 * after it here.
	 */
	public static final String MORALEPOINTS_HINT_TAG = "Morale describes unit's psychological state.<br>"
	+"High morale (above base morale) will grant bonus to combat skills,<br>"
	+"while low morale means unit is on the verge of panicking.<br>"
	+"<i>When unit reaches zero morale, it will panic and try to escape.</i><br>"
	+HIGH_MORALE_DECREASES_PER_TURN_DESCRIPTION;
	/**
	 * The percentage is 100 / sides in integer division, read from the combat die while this class
	 * is initialized: a 20-sided die gives "5%", and a 12-sided die would give "8%" because the
	 * remainder is dropped. Since it calls a method, this is not a compile-time constant, and
	 * loading this class also initializes GameObjectActionProcessor. A die reporting zero sides
	 * would throw ArithmeticException here and fail the whole class initialization.
	 */
	public static final String ATTACK_DESCRIPTION = "<i>The chance of success depends on the attack attribute's relation to the defence attribute.</i><br>"
		+"<i>When attack power is equal to defence, the hit chance is 50%. The attacking</i><br>"
		+"<i>unit receives "+(100 / GameObjectActionProcessor.COMBAT_DICE.getSides()) + "% bonus (also negative) chance of hit for every point of difference</i><br>"
		+"<i>between its Attack attribute and the defending unit's Defence attribute.</i>";
/**
 * The attack and defence hints both end with ATTACK_DESCRIPTION, so the shared hit-chance
 * explanation appears in both tooltips, and both are also set at class initialization. The empty
 * literal adds nothing to the result.
 */
public static final String ATTACK_HINT_TAG = "Attack attribute describes how likely unit is to hit its enemy target<br>"
		+ "(melee or ranged attack).<br>"
		+ "" + ATTACK_DESCRIPTION;
/**
 * Differs from ATTACK_HINT_TAG only in its opening line about evading attacks.
 */
public static final String DEFENCE_HINT_TAG = "Defence attribute describes how likely unit is to evade enemy attack<br>"
		+ "(melee or ranged attack).<br>"
		+ ATTACK_DESCRIPTION;
public static final String SPEED_HINT_TAG = "Speed attribute sets the distance unit can move in one turn.<br>";
/**
 * The ${gold} placeholder uses a different form from the =NAME= tokens that
 * substituteSpecialParams handles, so that method leaves it in place for some other substitution.
 */
public static final String TEAM_GOLD_DESCRIPTION =  "You have ${gold} gp";
/**
 * Appended to both MOVE_DESCRIPTION_TAG and MOVEMELEE_DESCRIPTION_TAG. It has no trailing <br>, so
 * anything placed after it must supply its own break.
 */
public static final String MOST_SPELLS_ONLY_BEFORE_MOVE_TAG = "<i>Most spells and skills cannot be used after moving.</i>";
/**
 * Ends both melee descriptions below, and also has no trailing <br>.
 */
public static final String UNIT_CANNOT_MOVE_AFTER_ATTACK_TAG = "<i>Unit cannot move after attacking.</i>";
public static final String DEMON_CANNOT_BE_HEALED_DESCRIPTION = "<i>(Demons cannot be healed by magic.)</i><br>";
public static final String SONGS_CANCEL_EACH_OTHER_DESCRIPTION = "<i>(Only one song can be active.)</i><br>";
	
/**
 * Starts with the same bullet markup as LIST_ITEM_HTML_TAG, but written out literally, so it does
 * not follow edits to that constant.
 */
public static final String MOVE_DESCRIPTION_TAG = "&nbsp;\u2022 Unit can move within its move range<br>"
	+MOST_SPELLS_ONLY_BEFORE_MOVE_TAG;
/**
 * Evaluated once during class initialization by calling Attribute.getDamageDescription(1). The
 * text shows whatever that method returns at load time and is not refreshed afterwards.
 */
public static final String MELEE_DESCRIPTION_TAG = Attribute.getDamageDescription(1)+UNIT_CANNOT_MOVE_AFTER_ATTACK_TAG;
/**
 * Joined in this order: the damage line, Attribute's can-use-after-move line, the
 * spells-before-move note, then an explicit <br> and the no-move-after-attack note. The <br> is
 * needed because MOST_SPELLS_ONLY_BEFORE_MOVE_TAG does not end with a break.
 */
public static final String MOVEMELEE_DESCRIPTION_TAG = Attribute.getDamageDescription(1)+Attribute.getCanUseAfterMoveDescription()
	+MOST_SPELLS_ONLY_BEFORE_MOVE_TAG
	+"<br>"+UNIT_CANNOT_MOVE_AFTER_ATTACK_TAG;
/**
 * Mixes literal lines with Attribute's does-not-use-turn description, which is also resolved at
 * class initialization. The final italic line has no closing <br>.
 */
public static final String ROTATE_DESCRIPTION_TAG = "&nbsp;\u2022 Unit can be turned in any direction<br>"
	+Attribute.getDoesntUseTurnActionDescription()
	+"<i>Unit can turn only before moving or attacking.</i><br>"
	+"<i>(double click on unit to trigger rotation)</i>";

/**
 * The equip and exchange bullets both repeat the deploy-turn restriction as separate literals, so
 * rewording it means editing both.
 */
public static final String ITEMS_EQUIP_DESCRIPTION_TAG = "&nbsp;\u2022 Equip items from cache<br>"
	+"&nbsp;\u2022 <i>Available only during deploy turn</i>";
public static final String UNIT_EXCHANGE_DESCRIPTION_TAG = "&nbsp;\u2022 Exchange unit from reserve<br>"
	+"&nbsp;\u2022 <i>Available only during deploy turn</i><br>"
	+"<i>(Heroes cannot be exchanged.)</i>";

public static final String CANNOT_PARTICIPATE_NEXT_BATTLE_DESCRIPTION =  "<i>Unit will not be able to participate in the next battle</i><br>";
public static final String CURSED_AND_QUEST_ITEMS_CANNOT_BE_STOLEN =  "<i>Cursed and quest items cannot be stolen</i><br>";

/**
 * Embedded in DISPLAYSCALE_SHORTCUT_KEYS_HINT, BATTLEBOARD_SHORTCUT_KEYS_HINT and the shortcut-key
 * tutorial page, so its wording appears in all three.
 */
public static final String DISPLAY_SCALE_KEYS_TAG = "Press [1], [2] or [3] to zoom";
/**
 * Short key list: the zoom line, then the [M], [N] and [T] toggles, each ended by <br>.
 */
public static final String DISPLAYSCALE_SHORTCUT_KEYS_HINT = "<html><body>"
+ DISPLAY_SCALE_KEYS_TAG + "<br><br>[M] - Toggle unit status<br>[N] - Toggle unit names<br>[T] - Toggle accessible areas on map<br></body></html>";

/**
 * Full battle key list. The second page of BATTLE_TUTORIAL_TEXTS repeats this markup line for line
 * instead of referring to this constant, so a key added or renamed here must be changed there too
 * for the two lists to match.
 */
public static final String BATTLEBOARD_SHORTCUT_KEYS_HINT = "<html><body>"
+ "SHORTCUT KEYS<br><br>"
+ "[F1] - Display shortcut keys<br>"
+ "[F2] - Help<br>"
+ DISPLAY_SCALE_KEYS_TAG + "<br>"
+ "[Space] - Toggle UI<br>"
+ "[Tab] - Next unit<br>"
+ "[Arrow Keys / Mouse Dragging] - Navigate battlefield<br>"
+"[F] - Toggle smart camera<br>"
+ "[H] - View Tutorial<br>"
+ "[L] - Toggle action log<br>"
+ "[M] - Toggle unit status<br>"
+ "[N] - Toggle unit names<br>"
+ "[S] - Show status monitor<br>"
+ "[T] - Toggle accessible areas on map<br>"
+ "[PrtScr] - save screenshot to game home folder"
	+"</body></html>";
public static final String BATTLEBOARD_SPACE_HIDES_GUI_HINT = "<html><body>Pressing <b>[Space]</b> toggles the UI.<br><br>"
	+"<i>(Helpful if icons cover units)</i></body></html>";
public static final String TEAM_TREASURE_HINT = "<html><body>Gold coins are carried by your hero and acquired throughout the campaign.<br>"
	+"<i>Money can be exchanged for goods and services.</i></body></html>";
/**
 * Embedded as the second fragment of POTIONS_TUTORIAL_HINT.
 */
public static final String CAN_USE_POTION_ANYTIME_DESCRIPTION =  "Potions can be used before attacking or casting a spell and do not use that unit's turn.<br>";
/**
 * Both bold lines end in <br>; this text opens the potion explanation in POTIONS_TUTORIAL_HINT.
 */
public static final String CAN_EQUIP_POTION_DURING_BATTLE_DESCRIPTION = "<b>Potions can be equipped just before battle, therefore it's advised to</b><br>"
+"<b>always carry a selection of potions to equip on your units.</b><br>";
/**
 * RANDOMITEMS_AND_HERO_LEVEL_HINT repeats this sentence as its own literal rather than reusing the
 * constant, so the two copies are edited separately.
 */
public static final String UPGRADE_HEROES_FOR_BETTER_ITEMS_DESCRIPTION = "<i>Upgrade your heroes early in the campaign for better loot.</i><br>";
/**
 * Appended inside HEROLEVELEVOLVED_HINT just before its closing tags.
 */
public static final String MINOR_HEROES_DONT_INCREASE_TEAM_SIZE_DESCRIPTION = "<i>(minor heroes can equip items and don't increase team size)</i><br>";
public static final String RANDOMITEMS_AND_HERO_LEVEL_HINT = "<html><body>"
+"<i>Upgrade your heroes early in the campaign for better loot.</i><br>"
	+"<br>"
	+"Most treasure is randomly generated at the start of the<br>"
	+"campaign. Loot might vary between playthroughs.<br>"
	+"</body></html>";
/**
 * Most of the one-line fragments from here on end in <br>, so they can be appended one after
 * another without extra separators.
 */
public static final String LIMITED_USES_ARE_RESET_AFTER_BATTLE_DESCRIPTION = "<i>Limited-use abilities will reset after battle.</i><br>";
public static final String COUNTER_MELEE_DESCRIPTION = "<i>(skill is auto-activated after each melee strike on this unit)</i><br>";
public static final String CURSED_ITEM_DESCRIPTION_END = "<i>Cursed items cannot be removed or exchanged.</i><br>";
/**
 * Battlefield-condition fragments, each a single italic line closed by <br>.
 */
public static final String COLD_DESCRIPTION =  "<i>The extreme cold makes fire-based attacks less effective.</i><br>";
public static final String DARKNESS_DESCRIPTION = "<i>The low light causes ranged attacks to miss more often.</i><br>";
public static final String DEMONS_REALM_DESCRIPTION = "<i>The Demons Realm is overflowing with chaos energy.</i><br>";
public static final String EARTHQUAKE_DESCRIPTION = "<i>Ground shakes when Earth's rages. Tremors can stun even the toughest men.</i><br>";
public static final String VOLCANO_DESCRIPTION = "<i>Erupting volcanoes pose many hazards. Run or be burned to ashes!</i><br>";
public static final String SWAMP_DESCRIPTION =  "<i>The muddy ground makes it harder to move.</i><br>";
public static final String SEA_BATTLE_DESCRIPTION = "<i>Sea battles require superior balance and an iron stomach.</i><br>";
public static final String SPEED_MODIFICATION_DESCRIPTION = "";
public static final String CLICK_TO_SHOW_DETAILS_DESCRIPTION = "<i>(click to show details)</i><br>";
public static final String CONTINOUS_CLICK_WILL_SUMMON_DESCRIPTION = "<i>(consecutive clicks will summon additional units)</i><br>";
public static final String LIMITED_AMMUNITION_DESCRIPTION = "<i>This skill has limited ammunition! Make every shot count.</i><br>";
public static final String TWOHAND_WEAPON_CANNOT_HAVE_SHIELD_DESCRIPTION = "<i>Two-handed weapons cannot be used with a shield.</i><br>";
public static final String UNIT_IS_NOT_FULLY_CONTROLLABLE_DESCRIPTION = "<i>Unit is not fully controllable.</i><br><i>Its uncontrolled behaviour may result in its own death!</i><br>";
/**
 * One sentence split over two italic lines, each with its own <br>.
 */
public static final String SPELLS_BECOME_MORE_POWERFUL_ON_UPGRADE_LEVEL_DESCRIPTION = "<i>Certain skills and spells become more powerful</i><br>"
+"<i>when the unit advances.</i><br>";
/**
 * Both lines end in <br>. PERMENENT_WOUNDS_TUTORIAL_HINT embeds this text through
 * StringHelper.clearHtmlTags, so this constant must stay declared above that one.
 */
public static final String PERMANENT_WOUND_DESCRIPTION = "<i>Permanent wounds can be only cured outside of battle (in the recruitment screen).</i><br>"
+"<i>Units with low Hit Points have a higher chance of being wounded.</i><br>";
public static final String POISON_DAMAGE_DOES_NOT_STACK_DESCRIPTION = "<i>Poison damage does not stack.</i><br>";
/**
 * The list of races is a single sentence split over two italic lines.
 */
public static final String UNDEAD_CONSTRUCT_DOES_NOT_GENERATE_SOUL_DESCRIPTION =  "<i>The deaths of Plants, Demons, Undead, Constructs, Elementals or</i><br>"
+"<i>summoned units won't generate souls.</i><br>";
public static final String DOES_NOT_PROTECT_VS_ELEMENTAL_ATTACKS_DESCRIPTION =  "<i>Does not protect against Fire, Cold, Lightning, Magic,</i><br>"
+"<i>Poison/Acid (poisonable units) attacks and spells.</i><br>";
public static final String STONE_FORM_RESTORED_AFTER_BATTLE_DESCRIPTION =  "<i>(After battle units with <u>Stone Form</u> are carried over.)</i><br>";
public static final String OVERFLOWING_HP_GIVES_BLOOD_MAGIC_DESCRIPTION =  "<i>Unit will temporarily store one additional hit point above base Hit Points.</i><br>";
public static final String DEFENCE_REDUCTION_IS_APPLIED_BEFORE_BONUSES_DESCRIPTION =  "<i>Defence reduction is applied before all other modifiers.</i><br>";
public static final String EXP_HP_ARE_CARRIED_TO_AND_FROM_POLYMORPHED_UNIT_DESCRIPTION =  "<i>Hit Points are carried over to and from morphed units.</i><br>";
public static final String UNAFFECTED_BY_RACIAL_ANIMOSITY_DESCRIPTION =  "<i>Unaffected by racial animosity Morale penalties</i><br>";
/**
 * Built at class initialization through StringHelper.toPlusMinusValueString(-5). The rendered cap
 * comes from that call, while the "-1 base HP" part is a literal, so the two numbers are edited
 * separately.
 */
public static final String DECAY_MINUS_BASE_HP_PER_TURN_TAG = "-1 base HP per turn (up to "+StringHelper.toPlusMinusValueString(-5)+")";
public static final String SINGLE_USE_ITEM_DESCRIPTION =  "<i>This is a single-use item.</i><br>";
/**
 * Two italic lines in one literal, both closed by <br>.
 */
public static final String INVISIVILITY_DETECTION_DESCRIPTION =  "<i>Unit will be detected if it stays close to enemy.</i><br><i>(Auto-triggered abilities will end invisibility.)</i><br>";
public static final String GLOBALATTRIBUTE_BATTLEBOARD_DESCRIPTION =  "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
/**
 * The second line's closing parenthesis sits inside the italic span, ahead of the final <br>.
 */
public static final String UNIT_WILL_CARRY_OVER_DESCRIPTION =  "<i>Unit will be carried forward into future scenarios.</i><br>"
+"<i>(immobile units are discarded after battle).</i><br>";
public static final String ENSALVED_REMOVED_FROM_PLAYER_FACTION_DESCRIPTION =  "<i>Enslaved will be removed from units from player's faction after the battle.</i><br>";
public static final String NEW_CAPTURED_UNIT_EXPERIENCE_BALANCED_DESCRIPTION = "<i>(newly captured unit will have skills converted to experience points after the battle)</i><br>";
/**
 * Has no trailing <br> and forms the last part of EXPERIENCE_POINTS_AND_EVOLVE_DESCRIPTION, so
 * that text ends without a break.
 */
public static final String EVOLVE_DESCRIPTION =  "<i>Upgrading is only possible on the recruitment screen. The unit must have gained</i><br>"
+"<i>enough Experience Points and the advanced class of the unit type must first be discovered.</i>";
/**
 * The shop tutorial turns each <br> in this text into a space before clearing tags, so these line
 * breaks become word breaks on the experience page.
 */
public static final String EXPERIENCE_POINTS_AND_EVOLVE_DESCRIPTION = "Experience Points are earned through successful attacks, spells and other participation in battles.<br>"
	+"Some units can be upgraded once they've gained sufficient experience points.<br>"
	+"Advanced classes are unlocked as soon as you seen this type of unit.<br>"
	+EVOLVE_DESCRIPTION;
public static final String HAPPY_DESCRIPTION =  "<i>Certain units don't like to fight alongside other races and will have lowered morale.</i><br>";

/**
 * Each rule is one "<i>...</i><br>" line. HERO_ITEMS_HINT rewrites exactly those markers, so
 * keeping this shape keeps the list showing as dashed lines there. The last line repeats
 * CURSED_ITEM_DESCRIPTION_END's text as a separate literal.
 */
public static final String EQUIP_ITEM_DESCRIPTION = "<i>Every unit can hold two potions.</i><br>"
	+"<i>Unit can hold one weapon of staff.</i><br>"
	+"<i>Unit can equip a shield, armour, pair of shoes and headgear.</i><br>"
	+"<i>Shields cannot be equipped with a two-handed weapon.</i><br>"
	+"<i>Weapons, shields and staves cannot be equipped on ranged units.</i><br>"
	+"<i>Unit can wear an amulet and two different rings.</i><br>"
	+"<i>Unit can carry any number of artefacts or trophies.</i><br>"
	+"<i>Some items are only useable by a specific race.</i><br>"
	+"<i>Unused items are stored in the item cache.</i><br>"
	+"<i>Cursed items cannot be removed or exchanged.</i><br>";

/**
 * The embedded rules go through two replaceAll calls: "<i>" becomes " - " and "</i>" is removed.
 * For example, "<i>Every unit can hold two potions.</i><br>" becomes " - Every unit can hold two
 * potions.<br>". Neither pattern contains a regex metacharacter, and "<i>" is not a substring of
 * "</i>", so the two passes do not interfere and their order does not matter. Because of these
 * calls, the value is set at class initialization.
 */
public static final String HERO_ITEMS_HINT = "<html><body>Age of Fear's world is full of powerful artefacts that can only be used by heroes.<br>"
	+"Artefacts can improve a unit's stats and may also add new skills and abilities.<br><br>"
	+"The majority of items in Age of Fear are randomly dropped and every campaign will differ significantly.<br><br>"
	+ EQUIP_ITEM_DESCRIPTION.replaceAll("<i>", " - ").replaceAll("</i>", "")
	+"<br>Relics are very rare and unique items that are only obtainable by Elite heroes.<br><br>"
	+"<i>To equip an item, press the <b>Equip</b> button on the right-hand side.</i></body></html>";

/**
 * A literal-only hint. The empty <br> line between the sentences produces a blank line inside the
 * tooltip.
 */
public static final String CONSTRUCT_WITH_EVOLVEABLE_ATTRIBUTE_WITH_GOLD_PRICE_HINT = "<html><body>"
	+"Construct's upgrades cost Gold instead of Experience Points.<br>"
	+"<br>"
	+"Please make sure you have enough Gold for your other units<br>"
	+"first before upgrading Constructs.<br>"
	+"</body></html>";

/**
 * Built from the two potion fragments above. Each already ends in <br>, so the "<br>" that follows
 * each one produces a blank line.
 */
public static final String POTIONS_TUTORIAL_HINT = "<html><body>"
	+"While heroes can use any item or artefact, standard units can only use potions.<br>"
	+CAN_EQUIP_POTION_DURING_BATTLE_DESCRIPTION
	+"<br>"
	+"Potions are expensive but they can be very helpful during battles.<br>"
	+CAN_USE_POTION_ANYTIME_DESCRIPTION
	+"<br>"
	+"Units may carry up to two potions.<br>"
	+"</body></html>";

/**
 * Inserts PERMANENT_WOUND_DESCRIPTION after StringHelper.clearHtmlTags, so that fragment appears
 * in whatever form the method returns, while the surrounding sentences keep their markup.
 */
public static final String PERMENENT_WOUNDS_TUTORIAL_HINT = "<html><body>"
	+"Your units can be hurt during battles, some of their wounds are difficult to cure and require assistance of an experienced healer or mender. "
	+"Permanent wounds will lower a unit's stats until cured.<br><br>"
	+StringHelper.clearHtmlTags(PERMANENT_WOUND_DESCRIPTION)
	+"Curing a permanent wound will cost a small amount of gold and the unit won't be able to participate in the next battle.<br><br>"
	+"Certain skills and items will lower the chance of receiving permanent wounds.<br><br>"
	+"To cure a permanent wound, open unit's Skills option.<br>"
	+"<br>"
	+"</body></html>";
	
/**
 * Battle tutorial pages in display order, one plain-text page per element with \n breaks. Pages
 * taken from HTML hints are passed through StringHelper.clearHtmlTags, and the array is filled
 * during class initialization, so every constant it reuses must be declared above it. Numbers are
 * joined into the text by string concatenation, so "(+" + 3 + " Attack)" reads "(+3 Attack)"; the
 * percentages come from StringHelper.toPercent. As with the other arrays, any caller can overwrite
 * an element of this one shared instance.
 */
public static final String[] BATTLE_TUTORIAL_TEXTS = {

	"Welcome to Age of Fear 3: The Legend (v5.5.3)!\n\n"
			+"This tutorial has been designed to help familiarize you with the game's controls.\n\n"
			+"If you want to skip this presentation, select the Continue button. To go to next page, press the Next button.\n\n"
			+"You can return to this tutorial at any time by selecting the Help option in the player's menu.\n\n"
			+"Thank you for supporting indie developers!"
			,
	 StringHelper.clearHtmlTags("<html><body>"
			 +"SHORTCUT KEYS<br><br>"
			 +"[F1] - Display shortcut keys<br>"
			 +"[F2] - Help<br>"
			 +DISPLAY_SCALE_KEYS_TAG +"<br>"
			 +"[Space] - Toggle UI<br>"
			 +"[Tab] - Next unit<br>"
			 +"[Arrow Keys / Mouse Dragging] - Navigate battlefield<br>"
			+"[F] - Toggle smart camera<br>"
			 +"[H] - View Tutorial<br>"
			 +"[L] - Toggle action log<br>"
			 +"[M] - Toggle unit status<br>"
			 +"[N] - Toggle unit names<br>"
			 +"[S] - Show status monitor<br>"
			 +"[T] - Toggle accessible areas on map<br>"
			 +"[PrtScr] - save screenshot to game home folder"
			 +"</body></html>")
			,
	"BATTLE BOARD\n\n"
			+"Age of Fear 3: The Legend (v5.5.3) is a turn-based strategy game. The game features two modes: storytelling and combat. This tutorial focuses exclusively on the combat.\n\n"
			+"All combat takes place on a battlefield where two or more teams are fighting each other for total domination.\n\n"
			+"To move the camera around the battle map, click and drag the left mouse button or use the arrow keys.\n\n"
			+"Each player begins the battle with their selected characters.\n"
			+"During their turn, the player issues orders to their units with the aim of wiping out the enemy.\n\n"
			+"Your surviving units are carried over to your next battle, therefore it's a good idea to avoid as many casualties as possible."
			,
	 "MOVEMENT\n\n"
			+"The units on the battlefield belong to different factions and are distinguished by colour. In this tutorial, we assume the player is controlling the blue team.\n\n"
			+"Each unit may perform only one movement action per turn.\n"
			+"Any unit that can perform an action during the current turn is marked with a light blue circle.\n\n"
			+"To select your unit, left-click on it. If the unit has not moved already, the lightened area will show the range of possible movements.\n\n"
			+"To move, left-click on your chosen destination. To cancel the selected move (or action), simply right-click.\n\n"
			+"If a unit has not yet moved, a second left-click on the selected unit will trigger the rotation mode. In rotation mode, the unit can freely turn in any direction.\n\n"
			+"A quick double right-click on any unit will display the unit dialog screen with detailed information about the unit."
			,
	 "HEALTH AND MAGIC BARS\n\n"
			+"Every unit has a life-bar (red line) displayed above its body. When its hit points reach zero, that character dies.\n\n"
			+"Magic users have an additional magic-bar (yellow line) just below the life-bar.\n\n"
			+"Units that can perform an action are marked with an additional outer circle drawn around their base (shown here on the Footman).\n\n"
			+"Every unit can gain temporary statuses or effects that will affect its combat performance. Statuses appear as small icons below the health (and magic) bars.\n\n"
			+"Poison is indicated by a unit's life-bar turning green for the duration of the effect. Paralyzed units are grayed-out."
			,
	 "MELEE ATTACKS AND BLOCKING, BACKSTABS\n\n"
			+"When an enemy unit is in attack range, it will be marked as a potential target.\n\n"
			+"Most units are melee fighters and need to be close to enemy units in order to attack.\n\n"
			+"Left-clicking on an enemy target orders the unit to approach and attack the enemy. Attacking counts as the Footman's action for this turn.\n\n"
			+"Note how stronger units can be used strategically to block enemies' movements. This shielding tactic can be used to protect weaker units.\n\n"
			+"An enemy can be backstabbed if melee attacked from behind (but not if attacking unit moved that turn). A backstabbed unit has lower defence (-2 Defence) during this attack and has "+StringHelper.toPercent(0.5)+" chance of receiving permanent wound."
			,
	 "RANGED ATTACKS\n\n"
			+"Ranged units are able to strike their enemies from a distance. When a ranged unit is in play, a red circle is shown to indicate their range.\n\n"
			+"All targetable units in range can be selected as a target by left-clicking on them. The unit's potential move area is still shown.\n\n"
			+"Ranged units are valuable as they can strike down the enemy without being exposed to attacks. The ranged attack distance varies from unit to unit and cannot be performed if a unit has moved that turn.\n\n"
			+"You can force a ranged unit to perform a melee attack via the sword icon in the bottom-left of the screen or using the skills menu (right-click on the unit)."
			,
	 "SPELLS AND ABILITIES\n\n"
			+"Many units have unique special attributes and skills that can be activated.\n\n"
			+"When a unit is selected, available skills appear as icons on the left side of the screen.\n\n"
			+"You can access the skills menu by right-clicking on the selected unit. You can then select one of the displayed options to activate that skill.\n\n"
			+"Certain abilities have an Magic Points cost associated with them, casting these spells requires a minimum number of Magic Points.\n\n"
			+"Magic Points regenerate +1 per turn if a unit remains idle (unit can move but not action).\n\n"
			+"A number of abilities also have cooldown period, i.e. after a spell is cast, unit has to wait for a certain number of units before spell can be used again. Failed spell doesn't result in a cooldown.\n\n"
			+"There are a variety of skills available so be sure to read each skill's description. You can mouse over a skill icon to view its tooltip."
			,
	 "AREA OF EFFECT\n\n"
			+"While most abilities can only target one character at the time, there exist a few rare spells which can affect multiple units simultaneously.\n\n"
			+"Your Mages can throw Fireballs, dealing area of effect damage to any unit in the area.\n"
			+"Casting Fireball is three-step process:\n\n"
			+"- Select the Fireball spell from your Mage's skills menu.\n\n"
			+"- After you activate the spell, the spell's range will be displayed. Click within the area to choose where to strike.\n\n"
			+"- The area of effect will be displayed. Simply click once more on the target area to confirm the Fireball attack.\n\n"
			+"- Click anywhere else to choose a new target location, or right-click to cancel it."
			,
	 "MORALE AND PANIC\n\n"
			+"Morale is an important part of every fight. Morale is indicated by the grey bar just below each unit's health and magic bars.\n\n"
			+"Some creatures (such as Goblins) are cowards and are quick to flee while others (such as Knights) will fight to the death.\n\n"
			+"A unit's morale is affected by the deaths of nearby friends and enemies as well as any suffered wounds (healing will restore unit's morale).\n\n"
			+"Morale regenerates +1 per turn if a unit remains unblocked and idle (unit can move but not action).\n\n"
			+"A lone unit facing three or more enemies in close combat without any allies nearby is surrounded. Surrounded units lose -2 Morale at the end of every turn.\n\n"
			+"When a unit's Morale reaches zero, it will panic and immediately try to flee the battlefield.\n\n"
			+"High Morale will provide a combat bonus (+2 Attack).\n\n"
			+StringHelper.clearHtmlTags(HIGH_MORALE_DECREASES_PER_TURN_DESCRIPTION)
			,
	 "UNIT DIALOG\n\n"
			+"The unit dialog offers detailed information and statistics about the selected unit, whether it's your unit or your enemy's unit. This dialog can be accessed from the skills menu or by right-clicking on the enemy character.\n\n"
			+"The dialog is divided into three main parts:\n\n"
			+"The character's portrait and statistics (name, race, hit points, magic points, morale points, attack skill, defence skill, move speed, experience points). These stats are explained in their tooltips.\n\n"
			+"The text section contains short description about the unit.\n\n"
			+"The attributes table lists all permanent and temporary attributes currently influencing that unit. Hovering the mouse cursor over the attribute displays any hints.\n\n"
			+"The unit's characteristics are an important part of the game and it is advisable to familiarize yourself with all unit types."
			,
	 "UNIT UPGRADES\n\n"
			 +"During the course of the game, units can gain special bonuses and abilities:\n\n"
			 +"Regular/Veteran/Elite - units can exchange their Experience Points for Regular, Veteran and Elite prestiges. Such upgrades also increase the power of some spells.\n\n"
			 +"Slayer - a unit that delivered the finishing blow to an enemy might receive this bonus ("+StringHelper.toPercent(0.2)+" chance). Slayer gives an attack bonus (+"+3+" Attack) against certain kinds of enemies.\n\n"
			 +"Purple Heart - a wounded unit may receive a one-time experience bonus (+"+100+" Experience Points).\n\n"
			 +"Survivor - barely surviving units may receive a one-time experience bonus at the end of battle (+"+200+" Experience Points).\n\n"
			 +"Other custom skills and abilities - all units have a wide selection of skills and upgrades. Hover the mouse cursor over the attribute to view a tooltip with a detailed description."
			 ,
	 "RESISTANCES AND WEAKNESSES\n\n"
			 	+"Several abilities and spells cause additional effects and statuses:\n\n"
			 	+"- Fire-based abilities and attacks can deal additional damage. Skilled spellcasters can cause powerful explosions that will literally obliterate their enemies.\n\n"
			 	+"- Cold-based spells and actions can freeze an enemy unit in place, making it a very easy target for your other units.\n\n"
			 	+"- Lightning is characterised by high attack and ability to hit multiple opponents. Constructs are especially vulnerable to this.\n\n"
			 	+"- Acid and poison-based strikes will cause substantial damage slowly over time, but poison is easily curable.\n\n"
			 	+"Certain units have weaknesses against selected types of attack, e.g. Demons are highly resistant to fire-based attacks but will be easily hurt by cold-based attacks. Try to match type of damage vs. enemy weakness for greater effect.\n\n"
			 ,
	 "ITEMS AND EQUIPMENT\n\n"+StringHelper.clearHtmlTags(HERO_ITEMS_HINT)
			 ,
	 "POTIONS\n\n"
			 +StringHelper.clearHtmlTags(POTIONS_TUTORIAL_HINT)
			 ,
	 "PERMANENT WOUNDS\n\n"
			 +StringHelper.clearHtmlTags(PERMENENT_WOUNDS_TUTORIAL_HINT)
			 ,
	 "PLAYER'S MENU\n\n"
			 + "To open the player menu, you can use the Menu button in the bottom right corner or right-clicking the battlefield.\n\n"
			 + "The player's menu contains important options:\n\n"
			 + "- End Turn - ends current turn and passes control to the next player.\n\n"
			 + "- Help - displays this tutorial.\n\n"
			 + "- Options - shows options dialog.\n\n"
			 + "- Save Battle - saves game.\n\n"
			 + "- Exit Battle - ends current battle and returns to main menu."
			,
	 "TURN'S LOG\n\n"
			 + "The top right corner displays the actions log. Every action taken is detailed here.\n\n"
			 + "Examples:\n  'Knight killed Goblin'\n  'Footman missed Orc'\n  'Mage throws fireball'\n\n"
			 + "The reporting of extended action notes (dice results) can be enabled in the Options menu's Misc. section."
			,
	 "GENERAL HINTS\n\n"
			 + "- Every unit is important; there are a limited number of units you can recruit with your resources.\n\n"
			 + "- Protect your weak units until they are upgraded enough to protect themselves.\n\n"
			 + "- Some enemies have weaknesses. Find their weakness and use this knowledge to bring them down easily.\n\n"
			 + "- Ranged and magic units are generally weak in melee combat.\n\n"
			 + "- Experience Points can be exchanged for unit upgrades and enhancements or used to unlock new skills. Well developed units are devastating on the battlefield!\n\n"
			 + "- Eliminate enemies one by one by focusing your attacks on them; ranged units are very effective here.\n\n"
			 + "- When faced with multiple enemy teams, it is wise to wait until their units are weakened by fighting among themselves.\n\n"
			 + "- Have fun and remember to save frequently!"
			,
	 "Thank you for taking the time to read this tutorial!\n\n"
			 + "Good luck, it's a chaotic and dangerous world out there.\n\n"
			 + "All improvement suggestions are welcome!\n"
			 + "If you would like to contact us, please visit our forum:\n\n"
			 + "http://steamcommunity.com/app/<APP_ID>/discussions/\n\n"
			 + "or send us email: \n"
			 + "support@game-studio.example\n\n"
			 + "We will be glad to help!\n"
	
};
/**
 * The markup form is kept as a hint, and SHOP_TUTORIAL_TEXTS builds its first page from it through
 * clearHtmlTags, so an edit here changes both.
 */
public static final String SHOP_TUTORIAL_HINT = "<html><body>This is the recruitment screen. All army management tasks can be performed here.<br><br>"
	+"The recruitment screen is divided in three sections:<br><br>"
	+"- <b>Recruitment Panel</b> (top left). Troops can be recruited or examined.<br>"
	+"The top section displays available resources (Treasure) and the current army-size limit.<br>"
	+"Recruiting units costs gold. There's only a finite amount of gold in the game,<br>"
	+"therefore you should spent it wisely.<br><br>"
	+"- <b>Unit Panel</b> (top right). Unit details; hover your mouse over the attributes<br>"
	+"for additional hints.<br><br>"
	+"- <b>Player's Army Panel</b> (bottom). Click on a unit's icon to select it, click<br>"
	+"again to deselect.<br><br>"
	+"To swap unit positions, select the first character you wish to swap<br>"
	+"then right-click the second character. The heroes cannot be moved.<br>"
	+"The selected unit can be disbanded (Disband button) or upgraded (Skills button).<br>"
	+"Remember: disbanded units are gone forever, taking their battle experience and cost<br>"
	+"with them.<br>"
	+"</body></html>";

/**
 * Shop tutorial pages, also built at class initialization. The experience page swaps <br> for
 * spaces before clearHtmlTags runs. The team-morale page swaps the bullet prefix for "- " and <br>
 * for newlines first, so both rewrites happen before tags are cleared. The token string is split
 * across literals: "...FOR-NONEVIL" + ">" joins into "<HAS-UNDEAD-OR-DEMON-FOR-NONEVIL>", so each
 * token stays whole. The items page ends with an extra "\n\n" that the battle version lacks.
 */
public static final String[] SHOP_TUTORIAL_TEXTS = {
	 "RECRUITMENT\n\n"
			+StringHelper.clearHtmlTags(SHOP_TUTORIAL_HINT)
			,
	 "EXPERIENCE AND UPGRADES\n\n"
			 +StringHelper.clearHtmlTags(EXPERIENCE_POINTS_AND_EVOLVE_DESCRIPTION.replaceAll("<br>", " "))
			 +"\n\n"
			 + "Units that can be upgraded are marked with a book on their portrait.\n\n"
			 + "- If a unit can be upgraded to an alternative type, this choice will be available at the top of the menu that appears.\n"
			 + "Remember: evolving a unit to a different type is irreversible.\n\n"
			 + "- A unit can also increase its prestige (Regular/Vetaran/Elite) in this menu. Upgrading a unit might unlock additional skills and increase the effectiveness of others.\n\n"
			 + "- A unit's permanent wounds can be cured from this menu if the player has enough gold.\n\n"
			 + "- All available skills and attributes are listed in this menu. Units can only purchase skills if they have enough experience points.\n\n"
			 + "- More advanced skills will be only be available on a certain prestige level.\n"
			 + "For example: only Veteran Knights can purchase the Healthy attribute (+1 max base Hit Points)."
			,
	 "TEAM MORALE\n\n"
			 +"Unit have their own racial animosities and will get Morale bonuses and penalties depending on your team composition:\n\n"
			 +StringHelper.clearHtmlTags(MoraleHappy.getExplanationDescription("<HAS-EVIL><HAS-EVIL-FOR-HOLY><HAS-HOLY-FOR-EVIL>"
						+"<HAS-HUMANOID-FOR-GREENSKIN><HAS-GREENSKIN-FOR-HUMANOID><HAS-UNDEAD-OR-DEMON-FOR-NONEVIL"
						+"><ALL-HOLY><ALL-HUMANOIDS><ALL-GREENSKINS><ALL-PLANTS><ALL-SEA-FOLKS>").replaceAll(LIST_ITEM_HTML_TAG, "- ").replaceAll("<br>", "\n"))
			 +"\n"
			 +"Unit's affinity (Evil or Holy) is indicated after its race label. Some powerful artefacts can temporarily change a unit's affinity.\n\n"
			 +"When determining racial animosities, the whole team composition counts, including extra and recovering units."
			,
	 "ITEMS AND EQUIPMENT\n\n"+StringHelper.clearHtmlTags(HERO_ITEMS_HINT)+"\n\n"
			,
	 "POTIONS\n\n"
			 +StringHelper.clearHtmlTags(POTIONS_TUTORIAL_HINT)
			 ,
	 "PERMANENT WOUNDS\n\n"
			 +StringHelper.clearHtmlTags(PERMENENT_WOUNDS_TUTORIAL_HINT)
};
/**
 * Made only of literals, so it is a compile-time constant that is inlined into the classes that
 * use it.
 */
public static final String WORLDMAP_TUTORIAL_HINT = "<html><body>This is the map screen. As the game progresses, various missions will<br>"
	+"be unlocked and become visible here.<br><br>"
	+"There are two kinds of levels:<br><br>"
	+" - <b>Story</b> (blue gem) levels are needed to advance the<br>"
	+"campaign. Make sure you are well prepared and your troops are<br>"
	+"well developed before attempting them!<br><br>"
	+" - <b>Base</b> (stone tower) is unlocked at particular moment<br>"
	+"in campaign (different for each faction). Player will be able to<br>"
	+"upgrade this location.<br><br>"
	+" - <b>Optional</b> (book, gold or weapons) levels are unlocked as<br>"
	+"the game progresses. It's not neccessary to complete these optional<br>"
	+"missions, but they will give your units bonus experience.<br><br>"
	+"<i>(You can always go back to the map from a level by clicking 'Map')</i><br>"
	+"</body></html>";

/**
 * These titles are placed between <b> tags inside CUSTOMBATTLE_HINT, so renaming a tab also
 * updates the help text. They must stay declared above that hint.
 */
public static final String TAB_PLAYER = "Player settings";
public static final String TAB_JOIN_BATTLE = "Join battle (Client)";
public static final String TAB_START_BATTLE = "Host battle (Server/Hotseat/AI)";
/**
 * Made only of literals and the three tab constants, so it is still a compile-time constant.
 */
public static final String CUSTOMBATTLE_HINT = "<html><body>This is the custom battle screen. All multiplayer actions (such as player setup, hosting, or<br>"
	+"joining a battle) can be performed here. The multiplayer screen is divided into three tabs:<br><br>"
	+"- <b>" + TAB_PLAYER + "</b>. In this panel, the player name can be chosen and the player's default team can<br>"
	+"be set. By default, the player's name will be set to the computer hostname.<br>"
	+"The player team combo box allows team selection which is used in all multi-player battles.<br>"
	+"The buttons below the plyaer team combo box can be used to create, edit and remove teams.<br><br>"
	+"<i>Every team has a total cost. When a multiplayer battle is started, the battle creator specifies<br>"
	+"a team cost limit. Players connecting to this battle cannot use a team with a total cost<br>"
	+"above this limit.</i><br><br>"
	+"- <b>" + TAB_START_BATTLE + "</b> allows creation of local or multiplayer battles, to which<br>"
	+"other players can connect in client mode. You can specify a port, network address<br>"
	+"(if you are using multiple networks) and click the Start Server button to start a server.<br>"
	+"Other options allow the selection of battle boards (loaded from a custom battle board file) and<br>"
	+"setting of total cost limit or teams.<br><br>"
	+"- <b>" + TAB_JOIN_BATTLE + "</b> is used to connect to a battle running on another computer.<br>"
	+"Enter the server's network address and port number here.<br>"
	+"Additionally, a proxy server can be set up here for client connections (see below).<br><br>"
	+"<i>Note: Age of Fear uses xml-rpc calls for multiplayer communication. While this protocol has a<br>"
	+"performance impact, it will pass through most firewall configurations as http traffic.<br>"
	+"A proxy server for http or SOCKS v4/5 can be used in closed intranet networks.</body></html>";

/**
 * Ends with the minor-heroes fragment, whose own <br> comes right before </body>.
 */
public static final String HEROLEVELEVOLVED_HINT = "<html><body>Your hero has been upgraded!<br><br>Upgrading heroes will increase your team size.<br>"
	+MINOR_HEROES_DONT_INCREASE_TEAM_SIZE_DESCRIPTION+"</body></html>";

/**
 * Used by OVERLIMIT_HINT. Its trailing <br> is followed directly by the closing tags there.
 */
public static final String EXCHANGE_UNITS_HINT_TAG = "<i>(To swap units, select first unit and then right-click</i><br>"
	+"<i>on second unit. Heroes cannot be swapped.)</i><br>";
/**
 * The blank lines come from the doubled <br> after the first sentence and after the last italic
 * line.
 */
public static final String OVERLIMIT_HINT = "<html><body>Your maximum army size is too small for another unit!<br><br>"
	+"<i>Extra units won't take part in battles, but will be still carried</i><br>"
	+"<i>over to the next level.</i><br>"
	+"<i>Extra units will still earn a small bit of Experience Points.</i><br><br>"
	+EXCHANGE_UNITS_HINT_TAG+"</body></html>";
/**
 * A literal-only hint; the italic line explains how to trigger a rename.
 */
public static final String RENAMEUNIT_HINT = "<html><body>Some of your units can be renamed!<br><br>"
	+"<i>(Click on an underlined unit's name in stats panel to rename them.)</i><br>"
	+"</body></html>";

public static final String[] LOVE_AND_PEACE_TEXTS = {
/*00*/	"Make love not war!",
/*01*/	"I have fallen in love...",
/*02*/	"All you need is love!",
/*03*/	"You are the love of my life!",
/*04*/	"Send kisses, not troops!",
/*05*/	"I need a hug!",
/*06*/	"All I need is love...",
/*07*/	"Be my valentine!",
/*08*/	"I still love you!",
/*09*/	"You are in my heart wherever I go!",
/*10*/	"I love you with all my heart!",
/*11*/	"Let us stay together and never part.",
/*12*/	"Sweetness of your love...",
/*13*/	"Love is an art.",
/*14*/	"My love, you take my breath away!",
/*15*/	"Roses... Where are my roses?",
/*16*/	"You are so sweet!"
};

/**
 * Like the _TAG fragments, it carries <br> breaks but no <html><body> wrapper.
 */
public static final String RESET_INFO_TAG ="All settings will be restored to their default values.<br>"
		+"Application will close and will need to be restarted.<br>";

		
//replaces the =...= placeholders in the text with their values
public static final String substituteSpecialParams(String text)
{
	// Each pass is String.replaceAll, so the placeholder is read as a regular expression and the
	// value as a replacement string. "=", "_" and letters are literal in a pattern, and the values
	// contain no "$" or backslash, so every occurrence becomes exactly that text. A null text
	// throws NullPointerException here, and an empty text passes through unchanged.
	text=text.replaceAll("=WWW_URL=", "http://www.game-studio.example");
	// Passes run in sequence, and a later pattern also scans text inserted by an earlier one. None
	// of the inserted values contains an =NAME= token, though, so the order does not change the
	// result.
	text=text.replaceAll("=FORUM_URL=", "http://steamcommunity.com/app/<APP_ID>/discussions/");
	text=text.replaceAll("=SUPPORT_EMAIL=", "support@game-studio.example");
	// The "\n" here is a Java escape, giving a real newline character rather than a backslash, so
	// replaceAll inserts a line break into the text.
	text=text.replaceAll("=DEMODISCOUNT_TEXT=", "For discount use this code: 'DEMODISCOUNT'.\n(offer is time-limited!)");
	// Tokens other than these four, such as ${gold}, are returned untouched.
	return text;
}

}
