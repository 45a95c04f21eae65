/*
 * Serves as the abstract, serializable base for battle attributes, holding fixed configuration
 * (activation type and priority, hidden flag, initial turns, uses and cooldown, indicator display
 * order) beside mutable counters for turns, uses and cooldown left. Subclasses supply the name,
 * info and description texts and may override the no-op battle hooks, while isToRemove decides
 * expiry from the turns counter. The uses and cooldown getters clamp negative counts to zero and
 * write the clamp back, so reading them can change state. Most of the class is HTML text builders
 * that return one bullet line ending in "<br>", which subclasses concatenate into
 * getDescriptionHtml, and getToolTipDescriptionHtml wraps that body with the info string and an
 * icon marker. Level progression helpers derive Dice values from an upgrade level with the step
 * (upgradeLevel + 1) / 2.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.attribute.Blinded;
import com.fenveno.domain.attribute.BloodMagic;
import com.fenveno.domain.attribute.Crippled;
import com.fenveno.domain.attribute.DeepWound;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.HeadInjury;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.io.Serializable;
import java.util.Set;

/**
 * Subclasses must implement getNameString, getInfoString and getDescriptionHtml, and may override
 * the battle hooks, the activation checks and getAttributeString. Configuration is final, while
 * the left counters and the AI and simulated flags change during the attribute's life, so an
 * instance carries changing state beside its fixed settings.
 */
public abstract class Attribute implements Serializable {

    /**
     * Explicit serialVersionUID: Java serialization compares it when reading, so changing it makes
     * previously serialized attributes unreadable by this class.
     */
    private static final long serialVersionUID = 7487696331303845512L;

    /**
     * Zero-length arrays kept as constants so callers can return or pass an empty array of each
     * attribute kind without allocating one; having no elements, there is nothing in them to
     * modify.
     */
    public static final Attribute[] EMPTY_ATTRIBUTES = new Attribute[ 0 ];
    public static final GlobalAttribute[] EMPTY_GLOBALATTRIBUTES = new GlobalAttribute[ 0 ];
    public static final EnhancementAttribute[] EMPTY_ENHANCEMENTATTRIBUTES = new EnhancementAttribute[ 0 ];
    public static final ConversationAttribute[] EMPTY_CONVERSATIONATTRIBUTES = new ConversationAttribute[ 0 ];
    public static final SetVariableAttribute[] EMPTY_SETVARIABLEATTRIBUTES = new SetVariableAttribute[ 0 ];
    public static final ConditionAttribute[] EMPTY_CONDITIONATTRIBUTES = new ConditionAttribute[ 0 ];
    public static final GameObjectAttribute[] EMPTY_GAMEOBJECTATTRIBUTES = new GameObjectAttribute[ 0 ];
    public static final ItemAttribute[] EMPTY_ITEMATTRIBUTES = new ItemAttribute[ 0 ];

    /**
     * Marker text put into the icon cell of the table built by getToolTipDescriptionHtml; this
     * class only inserts the marker and never replaces it itself.
     */
    public static final String ICON_TAG_HTML = "==ATTRIBUTE_ICON==";

    /**
     * Sentinels compared with == against the final init values: isUnlimitedUses checks _usesInit
     * and isPermanent checks _turnsInit, so an attribute built with Integer.MAX_VALUE stays
     * unlimited or permanent even while its left counters change.
     */
    public static final int USES_UNLIMITED = Integer.MAX_VALUE;
    public static final int TURNS_PERMANENT = Integer.MAX_VALUE;
    /**
     * Zero cooldown; getCooldownInit returns this whenever the battle cooldown feature flag is
     * off, which in turn makes getCooldownDescription return an empty string.
     */
    public static final int COOLDOWN_NONE = 0;

    /**
     * Activation types are plain int codes matched only by equality; nothing in this class
     * compares them by order or range. isAutoActivated treats seven of them as automatic, while
     * UNKNOWN, MANUAL and NONE are not automatic.
     */
    public static final int ACTIVATIONTYPE_UNKNOWN = 0;
    public static final int ACTIVATIONTYPE_BATTLESTARTAUTO = 5;
    public static final int ACTIVATIONTYPE_BATTLEENDAUTO = 8;
    public static final int ACTIVATIONTYPE_MANUAL = 10;
    public static final int ACTIVATIONTYPE_PRETURNAUTO = 20;
    public static final int ACTIVATIONTYPE_PRETURNAUTO_ACTIONEMULATION = 30;
    public static final int ACTIVATIONTYPE_POSTTURNAUTO = 40;
    public static final int ACTIVATIONTYPE_PREANDPOSTTURNAUTO = 45;
    public static final int ACTIVATIONTYPE_AFTERDAMAGEAUTO = 50;
    public static final int ACTIVATIONTYPE_NONE = 60;

    public static final int STATUSINDICATOR_DISPLAYORDER_NONE = 0;

    public static final int EXPERIENCEPOINTS_PERBATTLE_NOLIMIT = 0;

    public static final String TAG_A = "*";
    public static final String TAG_B = "**";

    /**
     * Calls getActivationType for each comparison rather than reading the field, so a subclass
     * overriding getActivationType changes the answer. True for BATTLESTARTAUTO, BATTLEENDAUTO,
     * PRETURNAUTO, PRETURNAUTO_ACTIONEMULATION, POSTTURNAUTO, PREANDPOSTTURNAUTO and
     * AFTERDAMAGEAUTO; MANUAL (10), for example, returns false.
     */
    public boolean isAutoActivated() {
        return getActivationType() == ACTIVATIONTYPE_BATTLESTARTAUTO
                || getActivationType() == ACTIVATIONTYPE_BATTLEENDAUTO
                || getActivationType() == ACTIVATIONTYPE_PRETURNAUTO
                || getActivationType() == ACTIVATIONTYPE_PRETURNAUTO_ACTIONEMULATION
                || getActivationType() == ACTIVATIONTYPE_POSTTURNAUTO
                || getActivationType() == ACTIVATIONTYPE_PREANDPOSTTURNAUTO
                || getActivationType() == ACTIVATIONTYPE_AFTERDAMAGEAUTO;
    }

    /**
     * The hidden flag and the activation type are fixed at construction and both take part in
     * equals and hashCode.
     */
    private final boolean _hidden;
    private final int _activationType;
    /**
     * Priority is stored and returned but is not part of equals or hashCode, so two attributes
     * that differ only in priority compare equal.
     */
    private final int _activationPriority;

    /**
     * Uses pair: the final init value decides isUnlimitedUses, while _usesLeft is protected and
     * mutable; a subclass writing it directly bypasses the negative clamp that getUsesLeft
     * applies.
     */
    protected final int _usesInit;
    protected int _usesLeft;

    /**
     * Turns pair: _turnsLeft starts at _turnsInit, is read by isToRemove (expired at 0 or less),
     * and is forced to -1 there once the owner is dead unless the attribute is permanent.
     */
    protected final int _turnsInit;
    protected int _turnsLeft;

    /**
     * Cooldown pair: the constructor stores _cooldownInit but never assigns _cooldownLeft, so a
     * new attribute starts with Java's default of 0 cooldown left until setCooldownLeft is called.
     */
    protected final int _cooldownInit;
    protected int _cooldownLeft;

    /**
     * Returned unchanged by getStatusIndicatorDisplayOrder in this class, whatever game object is
     * passed.
     */
    private final int _statusIndicatorDisplayOrder;

    /**
     * Both flags start false and change only through their setters; neither is compared in equals
     * or hashCode, while toString prints the simulated flag.
     */
    private boolean _aiAssignedAttribute;
    private boolean _simulatedAttribute;

    /**
     * Parameter order differs from the field layout: turnsInit, cooldownInit and usesInit are the
     * fourth to sixth arguments. A subclass passing turnsInit 3 and usesInit 2 starts with 3 turns
     * left, 2 uses left and 0 cooldown left.
     */
    public Attribute(int activationType, int activationPriority, int statusIndicatorDisplayOrder,
            int turnsInit, int cooldownInit, int usesInit, boolean hidden) {
        _hidden = hidden;

        _usesInit = usesInit;
        _turnsInit = turnsInit;
        _activationType = activationType;
        _activationPriority = activationPriority;

        _turnsLeft = turnsInit;
        _cooldownInit = cooldownInit;
        _usesLeft = usesInit;

        _statusIndicatorDisplayOrder = statusIndicatorDisplayOrder;
    }

    public boolean isAIAssignedAttribute() {
        return _aiAssignedAttribute;
    }

    public void setAIAssignedAttribute(boolean aiAssignedAttribute) {
        _aiAssignedAttribute = aiAssignedAttribute;
    }

    /**
     * Expiry check that can also change state. Permanent attributes return false before the owner
     * is examined, so they survive even the owner's death. Otherwise a dead owner forces the
     * counter negative first, so the result is true even when turns remained.
     */
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        if (isPermanent()) {
            return false;
        }

        // if creature dies we want to delete all non permanent attributes
        if (gameObject.isDead()) {
            // Storing -1, rather than only returning true, keeps the expiry visible afterwards:
            // getTurnsLeft then returns -1 and getTurnsLeftInfoTag prints 'turns left: 0'.
            _turnsLeft = -1;
        }

        // Boundary: with 1 turn left the attribute stays, and with 0 or a negative count it is
        // reported for removal.
        return _turnsLeft <= 0;
    }

    /**
     * Default battle hook with no effect; the BattleController and ObjectRegistry are handed in
     * for subclasses, and this base body ignores every argument.
     */
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
    }

    /**
     * Default selection hook that ignores the selected object and coordinates and returns true, so
     * a subclass that does not override it accepts any selection.
     */
    public boolean actionActivateSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
            Coordinates selectedCoordinates, boolean autoTriggeredAction, ObjectRegistry objectRegistry,
            BattleController controller) {
        return true;
    }

    /**
     * No-op defaults for the end of a battle (with a won flag) and for leaving a battle (with the
     * winning team id); subclasses may override them.
     */
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
    }

    public void onBattleExit(GameObject actionSource, ObjectRegistry objectRegistry, String winnerTeamId) {
    }

    /**
     * Returns false by default, so manual activation is never enabled unless a subclass overrides
     * this; both arguments are ignored here.
     */
    public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
        return false;
    }

    /**
     * Text contract for subclasses: getInfoString becomes the bold header of the tooltip and
     * getDescriptionHtml its body, and the body may be null because getToolTipDescriptionHtml
     * turns null into an empty string.
     */
    public abstract String getNameString();

    public abstract String getInfoString();

    public abstract String getDescriptionHtml();

    /**
     * Clamps a negative stored count to 0 and writes the clamp back, so reading has a side effect.
     * Example: a stored -2 returns 0 and leaves the field at 0.
     */
    public int getUsesLeft() {
        if (_usesLeft < 0) {
            _usesLeft = 0;
        }
        return _usesLeft;
    }

    /**
     * Stores the value as given, negatives included; the clamp happens only on the next
     * getUsesLeft call, and getUsesLeftTag and toString read the field directly.
     */
    public void setUsesLeft(int usesLeft) {
        _usesLeft = usesLeft;
    }

    /**
     * Same clamp-and-store rule as getUsesLeft: a negative cooldown reads as 0 and is saved as 0.
     * The cooldown tag helpers call this before reading the field, so they print the clamped
     * value.
     */
    public int getCooldownLeft() {
        if (_cooldownLeft < 0) {
            _cooldownLeft = 0;
        }
        return _cooldownLeft;
    }

    public void setCooldownLeft(int cooldownLeft) {
        _cooldownLeft = cooldownLeft;
    }

    /**
     * Unlike the uses and cooldown getters this does not clamp, so it can return -1 after
     * isToRemove has seen a dead owner.
     */
    public int getTurnsLeft() {
        return _turnsLeft;
    }

    public void setTurnsLeft(int turnsLeft) {
        _turnsLeft = turnsLeft;
    }

    public boolean isHidden() {
        return _hidden;
    }

    public int getActivationType() {
        return _activationType;
    }

    public int getActivationPriority() {
        return _activationPriority;
    }

    public int getUsesInit() {
        return _usesInit;
    }

    /**
     * Gated by FeatureManager.BATTLE_COOLDOWN_ENABLED: while the flag is false every attribute
     * reports COOLDOWN_NONE here, though _cooldownLeft and getCooldownLeft are not affected by the
     * flag.
     */
    public int getCooldownInit() {
        if(FeatureManager.BATTLE_COOLDOWN_ENABLED.getValue()) {
            return _cooldownInit;
        }
        return COOLDOWN_NONE;
    }

    /**
     * Goes through getUsesInit, so a subclass override of getUsesInit also changes this answer and
     * the uses tags built on it.
     */
    public boolean isUnlimitedUses() {
        return getUsesInit() == USES_UNLIMITED;
    }

    public int getTurnsInit() {
        return _turnsInit;
    }

    /**
     * The type key is the runtime class's simple name, so a subclass's type string is its class
     * name without package; getAttributeString and isParameterizable build on it.
     */
    public String getType() {
        return getClass().getSimpleName();
    }

    /**
     * Reads _turnsLeft and _usesLeft directly instead of through the getters, so printing does not
     * trigger the uses clamp and shows stored negatives as they are. The simple class name appears
     * twice, as prefix and as the type value.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + " [type=" + getClass().getSimpleName() + ", activationType="
                + getActivationType() + ", hidden=" + isHidden() + ", simulated=" + isSimulatedAttribute()
                + ", turnsInit=" + getTurnsInit() + ", turnsLeft=" + _turnsLeft + ", usesInit=" + getUsesInit()
                + ", usesLeft=" + _usesLeft + "]";
    }

    /**
     * Defaults to the plain type. A subclass returning a different string makes isParameterizable
     * true, and recreateAttribute hands this string, not the type, to the factory.
     */
    public String getAttributeString() {
        return getType();
    }

    /**
     * Decided from getTurnsInit, a value fixed at construction, so decrementing _turnsLeft never
     * turns a permanent attribute into a temporary one.
     */
    public boolean isPermanent() {
        return getTurnsInit() == TURNS_PERMANENT;
    }

    /**
     * Builds the remaining-duration text from the raw field: permanent gives 'permanent', 3 gives
     * 'turns left: 3', and 0 or a negative value such as the -1 written by isToRemove gives 'turns
     * left: 0'.
     */
    protected String getTurnsLeftInfoTag() {
        if (isPermanent()) {
            return "permanent";
        } else {
            if (_turnsLeft > 0) {
                return "turns left: " + _turnsLeft;
            } else {
                return "turns left: 0";
            }
        }
    }

    /**
     * Adds one to the shown count with no clamp: 2 left shows 'turns left: 3' and -1 shows 'turns
     * left: 0'; permanent attributes still show 'permanent'.
     */
    protected String getTurnsLeftPlusOneInfoTag() {
        if (isPermanent()) {
            return "permanent";
        } else {
            return "turns left: " + (_turnsLeft + 1);
        }
    }

    /**
     * Shown only for a positive, limited uses count; USES_UNLIMITED or an init of 0 or less yield
     * an empty string. Example: 2 left gives '2 use(s), ', ready to be followed by more info text.
     */
    protected String getUsesLeftTag() {
        if (getUsesInit() > 0 && !isUnlimitedUses()) {
            return _usesLeft + " use(s), ";
        } else {
            return "";
        }
    }

    /**
     * Same condition as getUsesLeftTag but without the trailing comma and space, for the end of an
     * info line.
     */
    protected String getUsesLeftEndTag() {
        if (getUsesInit() > 0 && !isUnlimitedUses()) {
            return _usesLeft + " use(s)";
        } else {
            return "";
        }
    }

    /**
     * getCooldownLeft both tests and clamps before the field is read, so the printed value is the
     * clamped one; 3 gives '3 turn(s) cooldown, ' and 0 gives an empty string.
     */
    protected String getCooldownLeftTag() {
        if (getCooldownLeft() > 0) {
            return _cooldownLeft + " turn(s) cooldown, ";
        } else {
            return "";
        }
    }

    /**
     * End-of-line form of getCooldownLeftTag, with the same clamp and the same empty result at
     * zero.
     */
    protected String getCooldownLeftEndTag() {
        if (getCooldownLeft() > 0) {
            return _cooldownLeft + " turn(s) cooldown";
        } else {
            return "";
        }
    }

    /**
     * True only when getAttributeString differs from getType. With the defaults here both are the
     * simple class name, so the base answer is false until a subclass overrides
     * getAttributeString.
     */
    public boolean isParameterizable() {
        return !getType().equals(getAttributeString());
    }

    /**
     * Assembles the tooltip from the description body, an optional note and the info string,
     * placed in a one-row HTML table beside ICON_TAG_HTML.
     */
    public String getToolTipDescriptionHtml(String note) {
        String descriptionHtml = getDescriptionHtml();
        if (descriptionHtml == null) {
            descriptionHtml = "";
        }

        // Cuts exactly one trailing '<br>' (four characters), the ending that the bullet helpers
        // produce, so the body does not end in an empty line; only the last one is removed even
        // when several are stacked.
        if (descriptionHtml.endsWith("<br>")) {
            descriptionHtml = descriptionHtml.substring(0, descriptionHtml.length() - 4);
        }
        // The note is added only when StringHelper.nonEmptyTrimmed accepts it, joined by a single
        // '<br>'; the cut above keeps the note from being separated by two line breaks.
        if (StringHelper.nonEmptyTrimmed(note)) {
            descriptionHtml = descriptionHtml + "<br>" + note;
        }
        // getInfoString is called on every tooltip build and goes inside <b> as the header, with
        // the body in a <p> below it.
        return "<html><body><table valign='top'><tr><td>" + ICON_TAG_HTML + "</td><td><b>" + getInfoString()
                + "</b><br><p>" + descriptionHtml + "</p></td></tr></table></body></html>";
    }

    /**
     * Hashes the same four fields that equals compares (activation type, hidden, turnsInit,
     * usesInit), which keeps equal objects at equal hashes; the mutable counters are left out, so
     * the hash stays the same as turns or uses run down.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + _activationType;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (_hidden ? 1231 : 1237);
        result = prime * result + _turnsInit;
        result = prime * result + _usesInit;
        return result;
    }

    /**
     * Equality is by exact runtime class plus activation type, hidden flag, turnsInit and
     * usesInit. Priority, display order, cooldown and every left counter are ignored, so two
     * instances of one class at different turns left compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // A getClass comparison rather than instanceof: an instance never equals an instance of a
        // subclass or superclass, even with matching fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Attribute other = (Attribute) obj;
        if (_activationType != other._activationType) {
            return false;
        }
        if (_hidden != other._hidden) {
            return false;
        }
        if (_turnsInit != other._turnsInit) {
            return false;
        }
        if (_usesInit != other._usesInit) {
            return false;
        }
        return true;
    }

    /**
     * Flag printed by toString; this class only stores and returns it.
     */
    public boolean isSimulatedAttribute() {
        return _simulatedAttribute;
    }

    public void setSimulatedAttribute(boolean simulatedAttribute) {
        _simulatedAttribute = simulatedAttribute;
    }

    /**
     * used to display status indicator in battle board.
     *
     * @param gameObject
     *            what the status will be displayed on
     *
     * @return 0 to not display any status indicator, or display order
     */
    public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
        return _statusIndicatorDisplayOrder;
    }

    /**
     * Builds a fresh attribute by passing getAttributeString to GameObjectAttributeFactory; only
     * that string is passed, so this instance's counters and flags are not handed to the factory.
     */
    public Attribute recreateAttribute() {
        return GameObjectAttributeFactory.createGameObjectAttribute(getAttributeString());
    }

    /**
     * A spell here is an ActionableAttribute whose magic point cost is above zero; an actionable
     * attribute with a cost of 0 returns false, and so does any attribute that is not actionable.
     */
    public boolean isSpell() {
        return this instanceof ActionableAttribute && ((ActionableAttribute)this).getCostMagicPoints() > 0;
    }

    /**
     * Decided by runtime type against four concrete classes; subclasses of those match too, since
     * instanceof is used.
     */
    public boolean isPermanentWound() {
        return this instanceof DeepWound
                || this instanceof Crippled
                || this instanceof Blinded
                || this instanceof HeadInjury;
    }

    /**
     * The upgraded dice helpers share the step (upgradeLevel + 1) / 2 in integer division: levels
     * 0, 1, 2, 3 and 4 give 0, 1, 1, 2 and 2. Here the step raises the second Dice argument: level
     * 1 gives new Dice(1, 2, 0) and level 3 gives new Dice(1, 3, 0).
     */
    public Dice getUpgradedHalfDice(int upgradeLevel) {
        return new Dice(1, 1 + (upgradeLevel + 1)/2, 0);
    }

    /**
     * Same as getUpgradedHalfDice with a third argument of 1: level 1 gives Dice(1, 2, 1) and
     * level 3 gives Dice(1, 3, 1).
     */
    public Dice getUpgradedOnePlusHalfDice(int upgradeLevel) {
        return new Dice(1, 1 + (upgradeLevel + 1)/2, 1);
    }

    /**
     * Here the step goes into the third argument: level 0 gives Dice(1, 3, 0), level 1 gives
     * Dice(1, 3, 1) and level 3 gives Dice(1, 3, 2).
     */
    public Dice getUpgradedThreePlusOneDice(int upgradeLevel) {
        return new Dice(1, 3, (upgradeLevel + 1)/2);
    }

    /**
     * Level 1 gives Dice(2, 2, 1) and level 3 gives Dice(2, 2, 2).
     */
    public Dice getUpgradedTwoTimesTwoPlusHalfDice(int upgradeLevel) {
        return new Dice(2, 2, (upgradeLevel + 1)/2);
    }

    /**
     * Uses the two-argument Dice constructor and grows the first argument instead: level 1 gives
     * Dice(3, 2) and level 3 gives Dice(4, 2).
     */
    public Dice getUpgradedTwoTimesTwoPlusHalfDiceDice(int upgradeLevel) {
        return new Dice(2 + (upgradeLevel + 1)/2, 2);
    }

    /**
     * Level 1 gives Dice(4, 2) and level 3 gives Dice(5, 2).
     */
    public Dice getUpgradedThreeTimesTwoPlusHalfDiceDice(int upgradeLevel) {
        return new Dice(3 + (upgradeLevel + 1)/2, 2);
    }

    /**
     * Level 1 gives Dice(3, 2, 1) and level 3 gives Dice(3, 2, 2).
     */
    public Dice getUpgradedThreeTimesTwoPlusHalfDice(int upgradeLevel) {
        return new Dice(3, 2, (upgradeLevel + 1)/2);
    }

    /**
     * The first two arguments are fixed at 0 and the third is 2 plus the step: level 1 gives
     * Dice(0, 0, 3) and level 3 gives Dice(0, 0, 4).
     * getTwoPlusHalfDurationLevelProgressionDescription prints these as turns.
     */
    public Dice getUpgradedTwoPlusHalfDice(int upgradeLevel) {
        return new Dice(0, 0, 2 + (upgradeLevel + 1)/2);
    }

    /**
     * Progression lines are italic text followed by the tag and '<br>', without the bullet prefix,
     * so the same tag that a WithTag helper put after a value appears again here. This variant
     * prints both bonuses raw, while getAttackBonusLevelProgressionDescription prints them signed.
     */
    public String getAttackLevelProgressionDescription(int regularVeteranBonus, int eliteBonus, String tag) {
        return "<i>" + regularVeteranBonus + " Attack at Regular/Veteran, " + eliteBonus + " Attack at Elite</i> " + tag + "<br>";
    }

    /**
     * Pairs upgrade level 1 with the 'Regular/Veteran' label and level 3 with 'Elite'; by the step
     * rule level 2 gives the same dice as level 1. Here those are Dice(0, 0, 3) and Dice(0, 0, 4),
     * printed in min-max form.
     */
    public String getTwoPlusHalfDurationLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedTwoPlusHalfDice(1).toMinMaxString() + " turns at Regular/Veteran, " + getUpgradedTwoPlusHalfDice(3).toMinMaxString() + " turns at Elite</i> " + tag + "<br>";
    }

    public String getAttackBonusLevelProgressionDescription(int regularVeteranBonus, int eliteBonus, String tag) {
        return "<i>" + StringHelper.toPlusMinusValueString(regularVeteranBonus) + " Attack at Regular/Veteran, " + StringHelper.toPlusMinusValueString(eliteBonus) + " Attack at Elite</i> " + tag + "<br>";
    }

    /**
     * Fixed wording with no dice or numbers computed, and with the label 'Veteran/Elite' in place
     * of the Regular/Veteran and Elite split used by the other progression lines.
     */
    public String getHalfDamageLevelProgressionDescription(String tag) {
        return "<i>2 Damage at Veteran/Elite</i> " + tag + "<br>";
    }

    /**
     * Fixed wording as well: the heal amount is in the literal text and no level is passed.
     */
    public String getHalfHealsLevelProgressionDescription(String tag) {
        return "<i>Heals +2 HP at Veteran/Elite</i> " + tag + "<br>";
    }

    /**
     * Prints Dice(1, 2, 0) and Dice(1, 3, 0) through their toString; the MinMax variant below
     * prints the same two dice with toMinMaxString.
     */
    public String getHalfDiceLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedHalfDice(1) + " at Regular/Veteran, " + getUpgradedHalfDice(3) + " at Elite</i> " + tag + "<br>";
    }

    public String getHalfDiceMinMaxLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedHalfDice(1).toMinMaxString() + " at Regular/Veteran, " + getUpgradedHalfDice(3).toMinMaxString() + " at Elite</i> " + tag + "<br>";
    }

    /**
     * Level 1 Dice(1, 2, 1) against level 3 Dice(1, 3, 1), printed through toString.
     */
    public String getOnePlusHalfDiceLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedOnePlusHalfDice(1) + " at Regular/Veteran, " + getUpgradedOnePlusHalfDice(3) + " at Elite</i> " + tag + "<br>";
    }

    /**
     * Dice(1, 3, 1) against Dice(1, 3, 2); the Damage variant below differs only by the word
     * Damage.
     */
    public String getThreePlusOneDiceLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedThreePlusOneDice(1) + " at Regular/Veteran, " + getUpgradedThreePlusOneDice(3) + " at Elite</i> " + tag + "<br>";
    }

    public String getThreePlusOneDiceDamageLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedThreePlusOneDice(1) + " Damage at Regular/Veteran, " + getUpgradedThreePlusOneDice(3) + " Damage at Elite</i> " + tag + "<br>";
    }

    /**
     * Dice(2, 2, 1) against Dice(2, 2, 2), labelled as Damage.
     */
    public String getTwoTimesTwoPlusHalfDamageLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedTwoTimesTwoPlusHalfDice(1) + " Damage at Regular/Veteran, " + getUpgradedTwoTimesTwoPlusHalfDice(3) + " Damage at Elite</i> " + tag + "<br>";
    }

    /**
     * Two-argument dice Dice(3, 2) against Dice(4, 2), labelled as Damage.
     */
    public String getTwoTimesTwoPlusHalfDiceDamageLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedTwoTimesTwoPlusHalfDiceDice(1) + " Damage at Regular/Veteran, " + getUpgradedTwoTimesTwoPlusHalfDiceDice(3) + " Damage at Elite</i> " + tag + "<br>";
    }

    /**
     * Same dice as the damage line above it, Dice(2, 2, 1) against Dice(2, 2, 2), but printed as
     * min-max ranges of Morale loss.
     */
    public String getTwoTimesTwoPlusHalfMoraleLossLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedTwoTimesTwoPlusHalfDice(1).toMinMaxString() + " Morale loss at Regular/Veteran, " + getUpgradedTwoTimesTwoPlusHalfDice(3).toMinMaxString() + " Morale loss at Elite</i> " + tag + "<br>";
    }

    public String getTwoTimesTwoPlusHalfDiceMoraleLossLevelProgressionDescription(String tag) {
        return "<i>" + getUpgradedTwoTimesTwoPlusHalfDiceDice(1).toMinMaxString() + " Morale loss at Regular/Veteran, " + getUpgradedTwoTimesTwoPlusHalfDiceDice(3).toMinMaxString() + " Morale loss at Elite</i> " + tag + "<br>";
    }

    /**
     * Dice(4, 2) against Dice(5, 2), labelled as Damage.
     */
    public String getThreeTimesTwoPlusHalfDiceProgressionDescription(String tag) {
        return "<i>" + getUpgradedThreeTimesTwoPlusHalfDiceDice(1) + " Damage at Regular/Veteran, " + getUpgradedThreeTimesTwoPlusHalfDiceDice(3) + " Damage at Elite</i> " + tag + "<br>";
    }

    /**
     * Dice(3, 2, 1) against Dice(3, 2, 2), labelled as Damage.
     */
    public String getThreeTimesTwoPlusHalfProgressionDescription(String tag) {
        return "<i>" + getUpgradedThreeTimesTwoPlusHalfDice(1) + " Damage at Regular/Veteran, " + getUpgradedThreeTimesTwoPlusHalfDice(3) + " Damage at Elite</i> " + tag + "<br>";
    }

    /**
     * Integer duration wording: 0 or less gives an empty string, 1 gives '1 turn' and 5 gives '5
     * turns'. A caller writing 'for ' before it therefore gets no duration text when passed 0.
     */
    private String getTurnsString(int duration) {
        if (duration <= 0) {
            return "";
        } else if (duration == 1) {
            return duration + " turn";
        } else {
            return duration + " turns";
        }
    }

    /**
     * Same branches as getTurnsString(int), but the number goes through
     * StringHelper.numberToString; getCooldownDescription relies on it.
     */
    private String getTurnsLiteralString(int duration) {
        if (duration <= 0) {
            return "";
        } else if (duration == 1) {
            return StringHelper.numberToString(duration) + " turn";
        } else {
            return StringHelper.numberToString(duration) + " turns";
        }
    }

    /**
     * Chooses the noun from the dice's minimum and maximum and prints the Dice through string
     * concatenation, that is its toString: minimum 0 or less gives 'turn(s)', exactly 1 to 1 gives
     * 'turn', minimum 1 with a larger maximum gives 'turn(s)', and minimum 2 or more gives
     * 'turns'.
     */
    private String getTurnsString(Dice duration) {
        if (duration.getMinimum() <= 0) {
            return duration + " turn(s)";
        } else if (duration.getMinimum() == 1 && duration.getMaximum() == 1) {
            return duration + " turn";
        } else if (duration.getMinimum() == 1) {
            return duration + " turn(s)";
        } else {
            return duration + " turns";
        }

    }

    /**
     * Same noun rule as getTurnsString(Dice), with the tag inserted right after the dice and
     * before the noun.
     */
    private String getTurnsWithTagString(Dice duration, String tag) {
        if (duration.getMinimum() <= 0) {
            return duration + tag + " turn(s)";
        } else if (duration.getMinimum() == 1 && duration.getMaximum() == 1) {
            return duration + tag + " turn";
        } else if (duration.getMinimum() == 1) {
            return duration + tag + " turn(s)";
        } else {
            return duration + tag + " turns";
        }
    }

    /**
     * Only a minimum above 1 prints 'turns'; every other case, including a fixed 1, prints
     * 'turn(s)', unlike getTurnsString(Dice), which prints 'turn' for a fixed 1.
     */
    private String getTurnsPlusOnePerLevelString(Dice duration) {
        if (duration.getMinimum() <= 0) {
            return duration + " (+1 per level) turn(s)";
        } else if (duration.getMinimum() == 1 && duration.getMaximum() == 1) {
            return duration + " (+1 per level) turn(s)";
        } else if (duration.getMinimum() == 1) {
            return duration + " (+1 per level) turn(s)";
        } else {
            return duration + " (+1 per level) turns";
        }
    }

    /**
     * Same noun rule as getTurnsString(Dice) but prints the range with toMinMaxString; many effect
     * helpers with a Dice duration use this form.
     */
    private String getTurnsMinMaxString(Dice duration) {
        if (duration.getMinimum() <= 0) {
            return duration.toMinMaxString() + " turn(s)";
        } else if (duration.getMinimum() == 1 && duration.getMaximum() == 1) {
            return duration.toMinMaxString() + " turn";
        } else if (duration.getMinimum() == 1) {
            return duration.toMinMaxString() + " turn(s)";
        } else {
            return duration.toMinMaxString() + " turns";
        }
    }

    /**
     * Min-max form of the per-level wording: as in getTurnsPlusOnePerLevelString, only a minimum
     * above 1 prints 'turns'.
     */
    private String getTurnsMinMaxPlusOnePerLevelString(Dice duration) {
        if (duration.getMinimum() <= 0) {
            return duration.toMinMaxString() + " (+1 per level) turn(s)";
        } else if (duration.getMinimum() == 1 && duration.getMaximum() == 1) {
            return duration.toMinMaxString() + " (+1 per level) turn(s)";
        } else if (duration.getMinimum() == 1) {
            return duration.toMinMaxString() + " (+1 per level) turn(s)";
        } else {
            return duration.toMinMaxString() + " (+1 per level) turns";
        }
    }

    /**
     * Min-max form with the tag between the range and the noun, used by tagged effect helpers such
     * as the weakened, stoneskin and songs lines.
     */
    private String getTurnsMinMaxWithTagString(Dice duration, String tag) {
        if (duration.getMinimum() <= 0) {
            return duration.toMinMaxString() + tag + " turn(s)";
        } else if (duration.getMinimum() == 1 && duration.getMaximum() == 1) {
            return duration.toMinMaxString() + tag + " turn";
        } else if (duration.getMinimum() == 1) {
            return duration.toMinMaxString() + tag + " turn(s)";
        } else {
            return duration.toMinMaxString() + tag + " turns";
        }
    }

    /**
     * The bullet helpers share one format: "&nbsp;", a bullet (U+2022), the text and a trailing
     * "<br>". This lets results be concatenated into a single HTML block, and
     * getToolTipDescriptionHtml cuts the last "<br>".
     */
    public String getUnknownEffectDescription() {
        return "&nbsp;\u2022 <b>??? (unknown effects)</b><br>";
    }

    /**
     * Labels the DisturbedMagic effect as 'Magic Burn', the same name used in
     * getDisturbedMagicDescription.
     */
    public String getRemovesDisturbedMagicDescription() {
        return "&nbsp;\u2022 Removes <u>Magic Burn</u><br>";
    }

    public String getRemovesPoisonAndDiseaseDescription() {
        return "&nbsp;\u2022 Removes <u>Poison</u> and <u>Disease</u><br>";
    }

    public String getRemovesPoisonDiseaseAndIntoxicatedDescription() {
        return "&nbsp;\u2022 Removes <u>Poison</u>, <u>Disease</u> and <u>Intoxicated</u><br>";
    }

    /**
     * The experience helpers print the signed value through StringHelper.toPlusMinusValueString,
     * and the tagged form puts the tag straight after the number.
     */
    public String getPlusExperiencePointsOnceDescription(int experience) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(experience) + " Experience Points (once)<br>";
    }

    public String getPlusExperiencePointsDescription(int experience, String tag) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(experience) + tag + " Experience Points<br>";
    }

    public String getPlusExperiencePointsAtEndOfBattleDescription(int experience) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(experience) + " Experience Points (at the end of battle)<br>";
    }

    /**
     * The bonus is a ratio formatted by StringHelper.toPlusMinusValuePercentString, not a whole
     * number of points.
     */
    public String getBonusExperiencePointsDescription(double bonusRatio) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValuePercentString(bonusRatio) + " Experience Points (on every action)<br>";
    }

    /**
     * A null type drops both the word and its following space, giving plain 'Damage increased by 1
     * (self)', which getIncreaseDamageByOneSelfDescription uses.
     */
    private String getIncreaseDamageXXXByOneSelfDescription(String type) {
        return "&nbsp;\u2022 " + (type == null ? "" : type + " ") + "Damage increased by 1 (self)<br>";
    }

    public String getIncreaseDamageFireByOneSelfDescription() {
        return getIncreaseDamageXXXByOneSelfDescription("Fire");
    }

    public String getIncreaseDamagePoisonByOneSelfDescription() {
        return getIncreaseDamageXXXByOneSelfDescription("Poison/Acid");
    }

    public String getIncreaseDamageLightningByOneSelfDescription() {
        return getIncreaseDamageXXXByOneSelfDescription("Lightning");
    }

    public String getIncreaseDamageByOneSelfDescription() {
        return getIncreaseDamageXXXByOneSelfDescription(null);
    }

    public String getIncreaseDamageMagicSpellsByOneSelfDescription() {
        return "&nbsp;\u2022 Damage from spells increased by 1 (self)<br>";
    }

    public String getRestoresMagicCompletelyDescription() {
        return "&nbsp;\u2022 Unit's magic is completely restored<br>";
    }

    /**
     * The heal helpers differ only in how the target is named ('target', 'target (or self)',
     * 'self') and in their suffixes; those taking an hp value print it signed.
     */
    public String getHealsDescription(int hp) {
        return "&nbsp;\u2022 Heals target " + StringHelper.toPlusMinusValueString(hp) + " HP<br>";
    }

    public String getHealsOrSelfDescription(int hp) {
        return "&nbsp;\u2022 Heals target (or self) " + StringHelper.toPlusMinusValueString(hp) + " HP<br>";
    }

    public String getHealsWithTagDescription(int hp, String tag) {
        return "&nbsp;\u2022 Heals target " + StringHelper.toPlusMinusValueString(hp) + tag + " HP<br>";
    }

    public String getHealsOrSelfWithTagDescription(int hp, String tag) {
        return "&nbsp;\u2022 Heals target (or self) " + StringHelper.toPlusMinusValueString(hp) + tag + " HP<br>";
    }

    public String getHealsOrSelfPlusOnePerLevelDescription(int hp) {
        return "&nbsp;\u2022 Heals target (or self) " + StringHelper.toPlusMinusValueString(hp) + " (+1 per level) HP<br>";
    }

    public String getHealsSelfPlusOnePerLevelDescription(int hp) {
        return "&nbsp;\u2022 Heals " + StringHelper.toPlusMinusValueString(hp) + " (+1 per level) HP (self)<br>";
    }

    public String getHealsOrSelfCompletelyDescription() {
        return "&nbsp;\u2022 Completetly heals target (or self)<br>";
    }

    public String getHealsSelfDescription(int hp) {
        return "&nbsp;\u2022 Heals " + StringHelper.toPlusMinusValueString(hp) + " HP (self)<br>";
    }

    public String getHealsSelfCompletelyDescription() {
        return "&nbsp;\u2022 Completetly heals (self)<br>";
    }

    public String getHealsPerTurnDescription(int hp) {
        return "&nbsp;\u2022 Heals " + StringHelper.toPlusMinusValueString(hp) + " HP per turn<br>";
    }

    public String getHealsPerTurnSelfDescription(int hp) {
        return "&nbsp;\u2022 Heals " + StringHelper.toPlusMinusValueString(hp) + " HP per turn (self)<br>";
    }

    public String getRestoresMagicSelfDescription(int mp) {
        return "&nbsp;\u2022 Restores " + StringHelper.toPlusMinusValueString(mp) + " MP (self)<br>";
    }

    public String getRestoresMagicPerTurnSelfDescription(int mp) {
        return "&nbsp;\u2022 Restores " + StringHelper.toPlusMinusValueString(mp) + " MP per turn (self)<br>";
    }

    /**
     * The Dice form writes a literal '+' before the min-max range rather than using the signed
     * formatter; getLosesMagicPerTurnSelfDescription likewise writes '-' before the dice.
     */
    public String getRestoresMagicDescription(Dice mp) {
        return "&nbsp;\u2022 Restores +" + mp.toMinMaxString() + " MP<br>";
    }

    public String getLosesMagicPerTurnSelfDescription(Dice mp) {
        return "&nbsp;\u2022 -" + mp + " MP per turn (self)<br>";
    }

    public String getMoraleGainSelfDescription(int morale) {
        return "&nbsp;\u2022 Gains " + StringHelper.toPlusMinusValueString(morale) + " Morale (self)<br>";
    }

    public String getMoraleGainSelfOnHitDescription(int morale) {
        return "&nbsp;\u2022 Gains " + StringHelper.toPlusMinusValueString(morale) + " Morale on successful attack (self)<br>";
    }

    public String getMoraleGainPerTurnSelfDescription(int morale) {
        return "&nbsp;\u2022 Gains " + StringHelper.toPlusMinusValueString(morale) + " Morale per turn (self)<br>";
    }

    public String getMoraleGainOnceDescription(int morale) {
        return "&nbsp;\u2022 Gains " + StringHelper.toPlusMinusValueString(morale) + " Morale (once)<br>";
    }

    /**
     * Dice overload: a literal '+' and the min-max text replace the signed integer formatting of
     * the int version above.
     */
    public String getMoraleGainOnceDescription(Dice morale) {
        return "&nbsp;\u2022 Gains +" + morale.toMinMaxString() + " Morale (once)<br>";
    }

    public String getMoraleGainAlliesBattleWideDescription(Dice morale) {
        return "&nbsp;\u2022 All allies gain +" + morale.toMinMaxString() + " Morale<br>";
    }

    /**
     * Only counts above 1 produce a line; 0, 1 or a negative count give an empty string, so a
     * single-target attribute adds nothing. Example: 3 gives 'Targets up to ' plus
     * numberToString(3) plus ' random units'.
     */
    public String getRandomTargetsCountDescription(int targetsCount) {
        if (targetsCount > 1) {
            return "&nbsp;\u2022 Targets up to " + StringHelper.numberToString(targetsCount) + " random units<br>";
        } else {
            return "";
        }
    }

    public String getAffectsAllUnitsOnBoardDescription() {
        return "&nbsp;\u2022 <i>Affects all units on battlefield</i><br>";
    }

    public String getPanickingAlliesFallBackDescription() {
        return "&nbsp;\u2022 Panicking allies come back under control<br>";
    }

    public String getHighMoraleDecreasesDescription() {
        return "&nbsp;\u2022 <i>Morale above initial limit slowly decreases (-1 per turn)</i><br>";
    }

    /**
     * Static so callers can add this line without an attribute instance; the same holds for the
     * other static helpers in this class.
     */
    public static String getDoesntCountInPotionsLimitDescription() {
        return "&nbsp;\u2022 Does not count in potions' limit<br>";
    }

    public static String getDoesntUseTurnActionDescription() {
        return "&nbsp;\u2022 Does not use turn's action<br>";
    }

    public String getBetterRandomItemsDescription() {
        return "&nbsp;\u2022 Increased rarity of random items<br>";
    }

    public String getTeamBonusesDontStackDescription() {
        return "&nbsp;\u2022 Team-wide bonuses don't stack<br>";
    }

    /**
     * failureChange is a ratio passed straight to StringHelper.toPercent.
     */
    public String getSpellsAndSkillsHaveFailureChanceDescription(double failureChange) {
        return "&nbsp;\u2022 All spells and skills have " + StringHelper.toPercent(failureChange) + " failure chance<br>";
    }

    public String getImmunityToMindControlAndControlDescription() {
        return "&nbsp;\u2022 Immune to <u>Mind Control</u> and <u>Command</u><br>";
    }

    public String getImmunityToSleepDescription() {
        return "&nbsp;\u2022 Immune to <u>Sleep</u><br>";
    }

    public String getImmunityToCursedDescription() {
        return "&nbsp;\u2022 Immune to <u>Curse</u><br>";
    }

    public String getImmunityToPoisonDescription() {
        return "&nbsp;\u2022 Immune to <u>Poison</u><br>";
    }

    public String getImmunityToParalyzedDescription() {
        return "&nbsp;\u2022 Immune to <u>Paralyze</u><br>";
    }

    public String getUnaffectedBySurroundedDescription() {
        return "&nbsp;\u2022 Unaffected by being <u>Surrounded</u><br>";
    }

    public String getCannotToEnslavedDescription() {
        return "&nbsp;\u2022 Cannot be <u>Enslaved</u><br>";
    }

    public String getCannotToBribedDescription() {
        return "&nbsp;\u2022 Cannot be <u>Bribed</u><br>";
    }

    public String getUnaffectedByMoraleDescription() {
        return "&nbsp;\u2022 Unaffected by Morale<br>";
    }

    public String getUnaffectedByEnsnareDescription() {
        return "&nbsp;\u2022 Cannot be <u>Ensnared</u><br>";
    }

    public String getUnaffectedByEntagledDescription() {
        return "&nbsp;\u2022 Cannot be <u>Entangled</u><br>";
    }

    public String getCannotBeExchangedDuringBattleDescription() {
        return "&nbsp;\u2022 Cannot be exchanged during battle<br>";
    }

    public String getLowChanceOfPermanentWoundDescription() {
        return "&nbsp;\u2022 Lower chance of permanent wounds<br>";
    }

    public String getHighChanceOfPermanentWoundDescription() {
        return "&nbsp;\u2022 Higher chance of permanent wounds<br>";
    }

    public String getTargetHighChanceOfPermanentWoundDescription() {
        return "&nbsp;\u2022 Target has higher chance of permanent wounds<br>";
    }

    public String getCannotUsePotionsDescription() {
        return "&nbsp;\u2022 Cannot use potions<br>";
    }

    public String getNoPermanentWoundDescription() {
        return "&nbsp;\u2022 Cannot be permanently wounded<br>";
    }

    /**
     * Unlike the other chance helpers this one divides by 100 first: magicResistance is on a 0 to
     * 100 scale, so 25 reaches toPercent as 0.25, while a ratio of 0.25 would become 0.0025.
     */
    public String getMagicResistanceDescription(double magicResistance) {
        return "&nbsp;\u2022 " + StringHelper.toPercent(magicResistance / 100) + " chance to resist negative spells<br>";
    }

    public String getIgnoredRacialAnimosityMoraleDescription() {
        return "&nbsp;\u2022 <i>Ignored when determining racial animosity Morale penalties</i><br>";
    }

    public static String getUnaffectedByRacialAnimosityMoraleDescription() {
        return "&nbsp;\u2022 <i>Unaffected by racial animosity Morale penalties</i><br>";
    }

    public String getCannotPanicDescription() {
        return "&nbsp;\u2022 Unit will never panic<br>";
    }

    public String getImmunityToDiseaseDescription() {
        return "&nbsp;\u2022 Immune to <u>Disease</u><br>";
    }

    public String getImmunityToFearDescription() {
        return "&nbsp;\u2022 Immune to <u>Fear</u><br>";
    }

    public String getImmunityToDarknessDescription() {
        return "&nbsp;\u2022 Immune to <u>Darkness</u><br>";
    }

    public String getTargetIsKilledDescription() {
        return "&nbsp;\u2022 Target is killed<br>";
    }

    public String getTargetAllyIsKilledDescription() {
        return "&nbsp;\u2022 Target ally is killed<br>";
    }

    public String getTargetIsKilledVanishDescription() {
        return "&nbsp;\u2022 If target is killed, it will leave no corpse<br>";
    }

    public String getTargetIsKilledOnHitDescription() {
        return "&nbsp;\u2022 Target is killed (on hit)<br>";
    }

    public String getStartWithZeroMagicDescription() {
        return "&nbsp;\u2022 Unit starts every battle with zero MP<br>";
    }

    public String getBonusTeamSizeDescription() {
        return "&nbsp;\u2022 +1 Team Size<br>";
    }

    public String getBonusTeamMoraleDescription(int moraleBonus) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(moraleBonus) + " base Morale (for all units)<br>";
    }

    public String getBonusTeamSizePerLevelDescription() {
        return "&nbsp;\u2022 +1 Team Size (per level)<br>";
    }

    public String getKilledEnemyWillJoinAsWerewolfDescription() {
        return "&nbsp;\u2022 Killed enemy will join you as a Werewolf (after the battle)<br>";
    }

    /**
     * Overload with a chance ratio passed to StringHelper.toPercent; the no-argument form carries
     * no chance text.
     */
    public String getKilledEnemyWillJoinAsWerewolfDescription(double chance) {
        return "&nbsp;\u2022 Killed enemy has " + StringHelper.toPercent(chance) + " to join you as a Werewolf (after the battle)<br>";
    }

    public String getCantCastSpellsDescription() {
        return "&nbsp;\u2022 Cannot cast spells<br>";
    }

    public String getCantMoveDescription() {
        return "&nbsp;\u2022 Cannot move<br>";
    }

    public String getCantMoveTillNextTurnDescription() {
        return "&nbsp;\u2022 Cannot move till the next turn<br>";
    }

    public String getCantMeleeAttackDescription() {
        return "&nbsp;\u2022 Cannot attack in melee<br>";
    }

    public String getNoTurnsActionDescription() {
        return "&nbsp;\u2022 Cannot perform actions<br>";
    }

    public String getAutoAttacksInMeleeDescription() {
        return "&nbsp;\u2022 Auto-attack in melee<br>";
    }

    public String getAffectsAlliesAndEnemiesDescription() {
        return "&nbsp;\u2022 Affects both allies and enemies<br>";
    }

    public String getBlastOnCustomGroundDescription() {
        return "&nbsp;\u2022 Blast can be triggered on the ground<br>";
    }

    public String getBlastIsCenteredOnSelfDescription() {
        return "&nbsp;\u2022 Blast is centered on self<br>";
    }

    public String getKillsItselfDescription() {
        return "&nbsp;\u2022 Kills self<br>";
    }

    public String getOncePerUnitPerTurnDescription() {
        return "&nbsp;\u2022 Once per unit in a turn<br>";
    }

    public String getAutoActivatedEveryTurnDescription() {
        return "&nbsp;\u2022 Auto-activated (every turn)<br>";
    }

    public String getAutoActivatedIfIdleDescription() {
        return "&nbsp;\u2022 Auto-activated (at the end of idle turn)<br>";
    }

    public String getAutoActivatedOnKillDescription() {
        return "&nbsp;\u2022 Auto-activated (after killing an enemy)<br>";
    }

    /**
     * Three wordings by amount: 1 gives 'Transfer 1 HP to self', 4 gives 'Transfer up to 4 HP to
     * self', and 0 or a negative amount drops the number altogether.
     */
    public String getTransferHPSelfDescription(int maxHPDrained) {
        if (maxHPDrained == 1) {
            return "&nbsp;\u2022 Transfer " + maxHPDrained + " HP to self<br>";
        } else if (maxHPDrained > 1) {
            return "&nbsp;\u2022 Transfer up to " + maxHPDrained + " HP to self<br>";
        } else {
            return "&nbsp;\u2022 Transfer HP to self<br>";
        }
    }

    public String getEarnedExperiencePointsTransferredToHypnotizerDescription() {
        return "&nbsp;\u2022 Earned Experience Points are transferred to hypnotizer<br>";
    }

    public String getEarnedExperiencePointsTransferredToSummonerDescription() {
        return "&nbsp;\u2022 Earned Experience Points are transferred to summoner<br>";
    }

    public String getEarnedExperiencePointsTransferredToPossessorDescription() {
        return "&nbsp;\u2022 Earned Experience Points are transferred to possessor<br>";
    }

    public String getPossessorWillAbandonDescription() {
        return "&nbsp;\u2022 Possessor will abandon its host after the host dies<br>";
    }

    public String getStealExperienceDescription(Dice stealDice) {
        return "&nbsp;\u2022 Receive " + stealDice.toMinMaxString() + " Experience Points from each dead unit<br>";
    }

    public String getStealExperienceOnHitDescription(Dice stealDice, String tag) {
        return "&nbsp;\u2022 Transfer " + stealDice.toMinMaxString() + tag + " Experience Points to self (on hit)<br>";
    }

    /**
     * The duration uses the min-max turns form, so a Dice fixed at 1 ends in 'turn' and others in
     * 'turn(s)' or 'turns'.
     */
    public String getPolymorphSelfIntoDescription(String polymorphType, Dice duration) {
        return "&nbsp;\u2022 Caster morphs into a " + polymorphType + " for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getPolymorphIntoDescription(String polymorphType, Dice duration) {
        return "&nbsp;\u2022 Target is morphed into a " + polymorphType + " for " + getTurnsMinMaxString(duration) + "<br>";
    }


    /**
     * The base count 3 is fixed in code and only the tag varies; getChainProgressionDescription
     * prints the fixed four and five for the level labels.
     */
    public String getChainAlliesWithPerLevelDescription(String tag) {
        return "&nbsp;\u2022 Targets up to " + StringHelper.numberToString(3) + tag + " nearby allies in a chain<br>";
    }

    public String getChainEnemiesWithPerLevelDescription(String tag) {
        return "&nbsp;\u2022 Targets up to " + StringHelper.numberToString(3) + tag + " nearby enemies in a chain<br>";
    }

    public String getChainProgressionDescription(String tag) {
        return "<i>" + StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(4)) + " at Regular/Veteran, " + StringHelper.numberToString(5) + " at Elite</i> " + tag + "<br>";
    }

    /**
     * The count is spelled by StringHelper.numberToString and its first character capitalised,
     * since it opens the line.
     */
    public String getMeleeAttacksCountDescription(int attacksCount) {
        return "&nbsp;\u2022 " + StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(attacksCount)) + " melee attacks per turn<br>";
    }

    public String getAdjustedForNumberOfAttacksPerTurnDescription(String tag) {
        return "<i>Divided by a number of attacks per turn</i> " + tag + "<br>";
    }

    /**
     * The bonus attack helpers return an empty string for 0, so a description can concatenate them
     * unconditionally and a zero bonus adds no bullet; any nonzero value, negative included, is
     * printed signed.
     */
    public String getBonusAttackRangedDescription(int bonusAttack) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Attack (Ranged)<br>";
        } else {
            return "";
        }
    }

    public String getBonusAttackDescription(int bonusAttack) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Attack<br>";
        } else {
            return "";
        }
    }

    public String getBonusAndAttackDefenceDescription(int bonusAttackDefence) {
        if (bonusAttackDefence != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttackDefence) + " Attack/Defence<br>";
        } else {
            return "";
        }
    }

    public String getBonusAttackWithDarkessDescription(int bonusAttack) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Attack (in <u>Darkness</u>)<br>";
        } else {
            return "";
        }
    }

    public String getBonusAttackWithTagDescription(int bonusAttack, String tag) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + tag + " Attack<br>";
        } else {
            return "";
        }
    }

    public String getBonusFireAttackAllDescription(int bonusAttack) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Fire Attack (all spells and attacks)<br>";
        } else {
            return "";
        }
    }

    /**
     * The targets are joined from the varargs by StringHelper.toPunctuatedAndString; the named
     * wrappers below fix the target list.
     */
    public String getBonusAttackVsXXX(int bonusAttack, String... xxx) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Attack vs. " + StringHelper.toPunctuatedAndString(xxx) + "<br>";
        } else {
            return "";
        }
    }

    public String getBonusMagicAttackVsXXX(int bonusAttack, String... xxx) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Magic Attack vs. " + StringHelper.toPunctuatedAndString(xxx) + "<br>";
        } else {
            return "";
        }
    }

    public String getBonusPoisonAttackVsXXX(int bonusAttack, String... xxx) {
        if (bonusAttack != 0) {
            return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Poison/Acid Attack vs. " + StringHelper.toPunctuatedAndString(xxx) + "<br>";
        } else {
            return "";
        }
    }

    public String getBonusAttackVsConstructsDescription(int bonusAttack) {
        return getBonusAttackVsXXX(bonusAttack, "Constructs");
    }

    public String getBonusAttackVsDragonsDescription(int bonusAttack) {
        return getBonusAttackVsXXX(bonusAttack, "Dragons");
    }

    public String getBonusAttackVsWerewolvesVampiresDescription(int bonusAttack) {
        return getBonusAttackVsXXX(bonusAttack, "Werewolves", "Vampires");
    }

    public String getBonusMagicAttackVsUndeadDemonDescription(int bonusAttack) {
        return getBonusMagicAttackVsXXX(bonusAttack, "Undead", "Demons");
    }

    public String getBonusAttackVsUndeadConstructsPlantsElementalDescription(int bonusAttack) {
        return getBonusAttackVsXXX(bonusAttack, "Undead", "Constructs", "Plants", "Elementals");
    }

    /**
     * Builds the target phrase from defenceLimit: for example 4 gives 'units with low Defence (up
     * to 4)'.
     */
    public String getBonusPoisonAttackVsLowDefenceDescription(int bonusAttack, int defenceLimit) {
        return getBonusPoisonAttackVsXXX(bonusAttack, "units with low Defence (up to " + defenceLimit + ")");
    }

    /**
     * A plusPerLevel of 0 leaves out the per-level suffix. Example:
     * getFireAttackPlusOnePerLevelDescription(4) gives 'Fire Attack 4 (' plus
     * toPlusMinusValueString(1) plus ' Attack per level)', while getFireAttackDescription(4) stops
     * after 'Fire Attack 4'.
     */
    private String getXXXAttackPlusYPerLevelDescription(final int attackStrength, final String attackType, final int plusPerLevel) {
        if (plusPerLevel == 0) {
            return "&nbsp;\u2022 " + attackType + " Attack " + attackStrength + "<br>";
        }
        return "&nbsp;\u2022 " + attackType + " Attack " + attackStrength + " (" + StringHelper.toPlusMinusValueString(plusPerLevel)+ " Attack per level)<br>";
    }

    /**
     * Dice overload with the same rule, printing the strength as its min-max range.
     */
    private String getXXXAttackPlusYPerLevelDescription(final Dice attackStrength, final String attackType, final int plusPerLevel) {
        if (plusPerLevel == 0) {
            return "&nbsp;\u2022 " + attackType + " Attack " + attackStrength.toMinMaxString() + "<br>";
        }
        return "&nbsp;\u2022 " + attackType + " Attack " + attackStrength.toMinMaxString() + " (" + StringHelper.toPlusMinusValueString(plusPerLevel) + " Attack per level)<br>";
    }

    /**
     * The tag sits directly after the strength, before '(counter-attack)'.
     */
    public String getAttackCounterMeleeDescription(final int attackStrength, final String tag) {
        return "&nbsp;\u2022 Attack " + attackStrength + tag + " (counter-attack)<br>";
    }

    public String getAcidDamageOnHitDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Poison/Acid damage (on hit)<br>";
    }

    /**
     * The no-argument overload prints no strength, unlike getFireAttackDescription(int).
     */
    public String getFireAttackDescription() {
        return "&nbsp;\u2022 Fire Attack<br>";
    }

    public String getFireAttackDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Fire", 0);
    }

    public String getFireAttackPlusOnePerLevelDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Fire", 1);
    }

    public String getFireAttackPlusTwoPerLevelDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Fire", 2);
    }

    public String getMagicAttackPlusOnePerLevelDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Magic", 1);
    }

    public String getColdAttackPlusOnePerLevelDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Cold", 1);
    }

    public String getColdAttackPlusTwoPerLevelDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Cold", 2);
    }

    public String getPoisonAcidAttackPlusTwoPerLevelDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Poison/Acid", 2);
    }

    public String getPoisonAcidAttackDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Poison/Acid", 0);
    }

    public String getLightningAttackPlusOnePerLevelDescription(Dice attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Lightning", 1);
    }

    public String getLightningAttackPlusTwoPerLevelDescription(int attackStrength) {
        return getXXXAttackPlusYPerLevelDescription(attackStrength, "Lightning", 2);
    }

    /**
     * Prints the defence raw with no sign, while getBonusDefenceDescription signs it.
     */
    public String getDefenceDescription(int defence) {
        return "&nbsp;\u2022 " + defence + " Defence<br>";
    }

    public String getBonusDefenceDescription(int bonusDefence) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusDefence) + " Defence<br>";
    }

    public String getBonusInitMoraleDescription(int bonusInitMorale) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusInitMorale) + " base Morale<br>";
    }

    public String getBonusDefenceTillNextTurnDescription(int bonusDefence) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusDefence) + " Defence till the next turn<br>";
    }

    /**
     * Shared form for defence against one category; the public wrappers fix the category, and
     * getBonusDefenceVsXXXRacesDescription joins an array into one first.
     */
    private String getBonusDefenceVsXXX(final int bonusDefence, final String xxx) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusDefence) + " Defence vs. " + xxx + "<br>";
    }

    public String getBonusDefenceVsRangedDescription(int bonusDefence) {
        return getBonusDefenceVsXXX(bonusDefence, "Ranged");
    }

    public String getBonusDefenceVsPhysicalDescription(int bonusDefence) {
        return getBonusDefenceVsXXX(bonusDefence, "Physical");
    }

    public String getBonusDefenceVsXXXRacesDescription(int bonusDefence, String[] xxx) {
        String xxxRaces = StringHelper.toPunctuatedAndString(xxx);
        return getBonusDefenceVsXXX(bonusDefence, xxxRaces);
    }

    public String getBonusDefenceVsFireDescription(int bonusDefence) {
        return getBonusDefenceVsXXX(bonusDefence, "Fire");
    }

    public String getBonusDefenceVsColdDescription(int bonusDefence) {
        return getBonusDefenceVsXXX(bonusDefence, "Cold");
    }

    public String getBonusDefenceVsPoisonAcidDescription(int bonusDefence) {
        return getBonusDefenceVsXXX(bonusDefence, "Poison/Acid");
    }

    public String getBonusDefenceVsLightningDescription(int bonusDefence) {
        return getBonusDefenceVsXXX(bonusDefence, "Lightning");
    }

    /**
     * Reduction text always ends with '(but never zeroed)'; the number is printed as given,
     * without a sign.
     */
    private String getXXXDamageReducedDescription(int damageReduction, final String damageType) {
        return "&nbsp;\u2022 " + damageType + " Damage reduced by " + damageReduction + " (but never zeroed)<br>";
    }

    public String getFireDamageReducedDescription(int damageReduction) {
        return getXXXDamageReducedDescription(damageReduction, "Fire");
    }

    public String getLightingDamageReducedDescription(int damageReduction) {
        return getXXXDamageReducedDescription(damageReduction, "Lightning");
    }

    public String getMagicSpellsDamageReducedDescription(int damageReduction) {
        return "&nbsp;\u2022 Damage from all spells reduced by " + damageReduction + " (but never zeroed)<br>";
    }

    /**
     * The morale loss helpers print the dice as a min-max range; the tagged overloads insert the
     * tag directly after it.
     */
    public String getMoraleLossOnHitDescription(Dice moraleLoss) {
        return "&nbsp;\u2022 " + moraleLoss.toMinMaxString() + " Morale loss (on hit)<br>";
    }

    public String getMoraleLossOnHitDescription(Dice moraleLoss, String tag) {
        return "&nbsp;\u2022 " + moraleLoss.toMinMaxString() + tag + " Morale loss (on hit)<br>";
    }

    public String getMoraleLossDescription(Dice moraleLoss) {
        return "&nbsp;\u2022 " + moraleLoss.toMinMaxString() + " Morale loss<br>";
    }

    public String getMoraleLossDescription(Dice moraleLoss, String tag) {
        return "&nbsp;\u2022 " + moraleLoss.toMinMaxString() + tag + " Morale loss<br>";
    }

    public String getMoraleLossNearbyEnemiesDescription(Dice moraleLoss) {
        return "&nbsp;\u2022 " + moraleLoss.toMinMaxString() + " Morale loss (nearby enemies)<br>";
    }

    /**
     * A signed int bonus followed by a Dice duration in min-max turns; the defence, speed and HP
     * variants below follow the same pattern.
     */
    public String getBonusAttackDescription(int bonusAttack, Dice duration) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Attack for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getBonusDefenceDescription(int bonusDefence, Dice duration) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusDefence) + " Defence for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getBonusAttackAndDefenceAndTemporaryHpDescription(int bonusAttackAndDefence, int bonusMaxHp, Dice duration) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttackAndDefence) + " Attack/Defence and "+ StringHelper.toPlusMinusValueString(bonusMaxHp) + " base HP for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getBonusSpeedAndBonusDefenceDescription(double bonusSpeed, int bonusDefence, Dice duration) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValuePercentString(bonusSpeed) + " Speed and " + StringHelper.toPlusMinusValueString(bonusDefence) + " Defence for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getBonusAttackAndDefenceForHolyDescription(int bonusAttack, int bonusDefence) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusAttack) + " Attack and " + StringHelper.toPlusMinusValueString(bonusDefence) + " Defence (Holy units)<br>";
    }

    public String getBonusHitPointsForEvilDescription(int bonusHitPoints) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusHitPoints) + " base HP (Evil units)<br>";
    }

    public String getBonusSpeedAndBonusAttackTillNextTurnDescription(double bonusSpeed, int bonusAttack) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValuePercentString(bonusSpeed) + " Speed and " + StringHelper.toPlusMinusValueString(bonusAttack) + " Attack till the next turn<br>";
    }

    public String getBonusSpeedDescription(double bonusSpeed) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValuePercentString(bonusSpeed) + " Speed<br>";
    }

    public String getBonusMaxHitPointsDescription(int bonusMaxHitPoints) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusMaxHitPoints) + " base HP<br>";
    }

    public String getBonusMaxMagicPointsDescription(int bonusMaxMagicPoints) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusMaxMagicPoints) + " base MP (spellcasters only)<br>";
    }

    public String getNoMagicPointsRegenerationDescription() {
        return "&nbsp;\u2022 No MP regeneration<br>";
    }

    public String getNoDamageDescription() {
        return "&nbsp;\u2022 No damage<br>";
    }

    /**
     * Static damage helpers; both overloads print the value through string concatenation, so the
     * Dice shows its toString rather than a min-max range.
     */
    public static String getDamageDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Damage<br>";
    }

    public static String getDamageDescription(Dice damage) {
        return "&nbsp;\u2022 " + damage + " Damage<br>";
    }

    public String getDamageWithTagDescription(Dice damage, String tag) {
        return "&nbsp;\u2022 " + damage + tag + " Damage<br>";
    }

    public String getDamageRangedDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Damage (Ranged)<br>";
    }

    public String getDamageAfterExpiredDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Damage after spell expires<br>";
    }

    public String getDamageAfterExpiredCannotBeKilledDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Damage after spell expires (unit won't be killed)<br>";
    }

    /**
     * Zero gives an empty string, as with the bonus attack helpers; the vs. and backstab variants
     * below follow the same rule.
     */
    public String getBonusDamageDescription(int bonusDamage) {
        if (bonusDamage != 0) {
            return "&nbsp;\u2022 "+StringHelper.toPlusMinusValueString(bonusDamage)+" Damage<br>";
        } else {
            return "";
        }
    }

    public String getBonusDamageVsConstructsDescription(int bonusDamage) {
        if (bonusDamage != 0) {
            return "&nbsp;\u2022 "+StringHelper.toPlusMinusValueString(bonusDamage)+" Damage vs. Constructs<br>";
        } else {
            return "";
        }
    }

    public String getBonusDamageVsDragonsDescription(int bonusDamage) {
        if (bonusDamage != 0) {
            return "&nbsp;\u2022 "+StringHelper.toPlusMinusValueString(bonusDamage)+" Damage vs. Dragons<br>";
        } else {
            return "";
        }
    }

    public String getBonusDamageVsWerewolvesVampiresDescription(int bonusDamage) {
        if (bonusDamage != 0) {
            return "&nbsp;\u2022 "+StringHelper.toPlusMinusValueString(bonusDamage)+" Damage vs. Werewolves and Vampires<br>";
        } else {
            return "";
        }
    }

    public String getBonusDamageWithTagDescription(int bonusDamage, String tag) {
        if (bonusDamage != 0) {
            return "&nbsp;\u2022 "+StringHelper.toPlusMinusValueString(bonusDamage)+tag+" Damage<br>";
        } else {
            return "";
        }
    }

    public String getBonusDamageBackstabDescription(int bonusDamage) {
        if (bonusDamage != 0) {
            return "&nbsp;\u2022 "+StringHelper.toPlusMinusValueString(bonusDamage)+" Damage (Backstab)<br>";
        } else {
            return "";
        }
    }

    public String getMagicDamageRangedDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Magic Damage (Ranged)<br>";
    }

    public String getMagicDamageWithTagDescription(int damage, String tag) {
        return "&nbsp;\u2022 " + damage + tag + " Magic Damage<br>";
    }

    public String getMagicDamageWithTagDescription(Dice damage, String tag) {
        return "&nbsp;\u2022 " + damage + tag + " Magic Damage<br>";
    }

    public String getLightningDamageRangedDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Lightning Damage (Ranged)<br>";
    }

    public String getPoisonAcidDamageDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Poison/Acid Damage<br>";
    }

    public String getPoisonAcidDamageDescription(Dice damage) {
        return "&nbsp;\u2022 " + damage + " Poison/Acid Damage<br>";
    }

    public String getPoisonAcidDamageRangedDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Poison/Acid Damage (Ranged)<br>";
    }

    public String getFireDamageRangedDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Fire Damage (Ranged)<br>";
    }

    public String getMagicDamageDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Magic Damage<br>";
    }

    public String getMagicDamageDescription(Dice damage) {
        return "&nbsp;\u2022 " + damage + " Magic Damage<br>";
    }

    public String getFireDamageDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Fire Damage<br>";
    }

    public String getFireDamageDescription(Dice damage) {
        return "&nbsp;\u2022 " + damage + " Fire Damage<br>";
    }

    public String getFireDamageWithTagDescription(Dice damage, String tag) {
        return "&nbsp;\u2022 " + damage + tag + " Fire Damage<br>";
    }

    /**
     * The chance shown is fixed at toPercent(0.8); only the bonus damage is a parameter.
     */
    public String getBonusFireDamageDescription(int bonusDamage) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusDamage) + " Fire Damage (" + StringHelper.toPercent(0.8) + " chance)<br>";
    }

    public String getColdDamageDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Cold Damage<br>";
    }

    public String getLightningDamageDescription(int damage) {
        return "&nbsp;\u2022 " + damage + " Lightning Damage<br>";
    }

    public String getLightningDamageDescription(Dice damage) {
        return "&nbsp;\u2022 " + damage + " Lightning Damage<br>";
    }

    public String getLightningDamageWithTagDescription(int damage, String tag) {
        return "&nbsp;\u2022 " + damage + tag + " Lightning Damage<br>";
    }

    public String getBonusLightningAttackDescription(int bonusDamage) {
        return "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(bonusDamage) + " Lightning Attack<br>";
    }

    /**
     * The Dice overload writes a literal '+' before the dice, while the int overload uses the
     * signed formatter.
     */
    public String getBonusLightningAttackDescription(Dice bonusDamage) {
        return "&nbsp;\u2022 +" + bonusDamage + " Lightning Attack<br>";
    }

    public String getExpiresAfterTurnsDescription(Dice duration) {
        return "&nbsp;\u2022 Expires after " + getTurnsMinMaxString(duration) + "<br>";
    }

    /**
     * The effect modifiers in these song lines are fixed in code (+1 for the allies' song, -1 for
     * the enemies'); only the duration and tag vary.
     */
    public String getSongOfSirenAllAlliesDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 All allies get <u>Siren's Song</u> (" + StringHelper.toPlusMinusValueString(1) + " Attack/Defence) for " + getTurnsMinMaxWithTagString(duration, tag) + "<br>";
    }

    public String getSongOfFearAllEnemiesDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 All enemies get <u>Song of Fear</u> (" + StringHelper.toPlusMinusValueString(-1) + " Attack/Defence) for " + getTurnsMinMaxWithTagString(duration, tag) + "<br>";
    }

    /**
     * The poison lines use getTurnsString(Dice), which prints the dice's toString rather than the
     * min-max range that many other effect lines use.
     */
    public String getPoisonedDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Poisoned</u> (1 Poison Damage per turn) for " + getTurnsString(duration) + "<br>";
    }

    public String getPoisonedCounterMeleeDescription(Dice duration) {
        return "&nbsp;\u2022 Attacker is <u>Poisoned</u> (1 Poison Damage per turn) for " + getTurnsString(duration) + "<br>";
    }

    /**
     * Per-level form: only a minimum above 1 prints 'turns'.
     */
    public String getPoisonedPlusOnePerLevelDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Poisoned</u> (1 Poison Damage per turn) for "
                + getTurnsPlusOnePerLevelString(duration) + "<br>";
    }

    public String getPoisonedWithTagDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 Target is <u>Poisoned</u> (1 Poison Damage per turn) for " + getTurnsWithTagString(duration, tag) + "<br>";
    }

    public String getPoisonedOnHitDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Poisoned</u> (1 Poison Damage per turn) for " + getTurnsString(duration) + " (on hit)<br>";
    }

    /**
     * Integer duration: 0 or less leaves the text after 'for ' empty.
     */
    public String getHolyLightDescription(int duration) {
        return "&nbsp;\u2022 Target gets <u>Holy Light</u> (" + StringHelper.toPlusMinusValueString(-2) + " Attack) for " + getTurnsString(duration) + "<br>";
    }

    public String getDiseasedOnHitDescription(Dice duration) {
        return "&nbsp;\u2022 Target is infected with <u>Disease</u> (" + StringHelper.toPlusMinusValueString(-1) + " Attack, " + StringHelper.toPlusMinusValueString(-1) +" Defence) for " + getTurnsMinMaxString(duration) + " (on hit)<br>";
    }

    public String getDiseasedDescription(Dice duration) {
        return "&nbsp;\u2022 Target is infected with <u>Disease</u> ("+StringHelper.toPlusMinusValueString(-1)+" Attack, " + StringHelper.toPlusMinusValueString(-1) +" Defence) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getDiseasedCounterMeleeDescription(Dice duration) {
        return "&nbsp;\u2022 Attacker gets <u>Disease</u> ("+StringHelper.toPlusMinusValueString(-1)+" Attack, "+StringHelper.toPlusMinusValueString(-1)+" Defence) for " + getTurnsMinMaxString(duration) + " (on hit)<br>";
    }

    /**
     * The burn strength comes from the static DisturbedMagic.dice, so changing that field changes
     * this text without touching any call site.
     */
    public String getDisturbedMagicDescription(Dice duration) {
        return "&nbsp;\u2022 Target gets <u>Magic Burn</u> (-" + DisturbedMagic.dice.toMinMaxString() + " MP per turn, no MP regeneration) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getDisturbedMagicOnHitDescription(Dice duration) {
        return "&nbsp;\u2022 Target gets <u>Magic Burn</u> (-" + DisturbedMagic.dice.toMinMaxString() + " MP per turn, no MP regeneration) for " + getTurnsMinMaxString(duration) + " (on hit)<br>";
    }

    public String getFrozenDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Frozen</u> (" + StringHelper.toPlusMinusValueString(-1) + " Attack, " + StringHelper.toPlusMinusValueString(-1) + " Defence, " + StringHelper.toPlusMinusValuePercentString(-0.30000000000000004) + " Speed) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    /**
     * Adds toPercent(freezeChance) after the duration; the other frozen lines carry no chance.
     */
    public String getFrozenDescription(Dice duration, double freezeChance) {
        return "&nbsp;\u2022 Target is <u>Frozen</u> (" + StringHelper.toPlusMinusValueString(-1) + " Attack, " + StringHelper.toPlusMinusValueString(-1) + " Defence, " + StringHelper.toPlusMinusValuePercentString(-0.30000000000000004) + " Speed) for " + getTurnsMinMaxString(duration) + " (" + StringHelper.toPercent(freezeChance) + " chance)<br>";
    }

    public String getFrozenOnHitDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Frozen</u> (" + StringHelper.toPlusMinusValueString(-1) + " Attack, " + StringHelper.toPlusMinusValueString(-1) + " Defence, " + StringHelper.toPlusMinusValuePercentString(-0.30000000000000004) + " Speed) for " + getTurnsMinMaxString(duration) + " (on hit)<br>";
    }

    public String getFrozenWithTagDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 Target is <u>Frozen</u> (" + StringHelper.toPlusMinusValueString(-1) + " Attack, " + StringHelper.toPlusMinusValueString(-1) + " Defence, " + StringHelper.toPlusMinusValuePercentString(-0.30000000000000004) + " Speed) for " + getTurnsMinMaxWithTagString(duration, tag) + "<br>";
    }

    public String getUnholyStrengthDescription(Dice duration) {
        return "&nbsp;\u2022 Target gains <u>Unholy Strength</u> (" + StringHelper.toPlusMinusValueString(2) + " Attack, " + StringHelper.toPlusMinusValueString(-2) + " Defence, " + StringHelper.toPlusMinusValueString(1) + " base HP) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getGivesPhysicalResistanceDescription(Dice duration) {
        return "&nbsp;\u2022 <u>Physical Resistance</u> for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getBattleFrenzyTillNextTurnDescription() {
        return "&nbsp;\u2022 Target gains <u>Battle Frenzy</u> (" + StringHelper.toPlusMinusValueString(2) + " Attack) till the next turn<br>";
    }

    public String getGivesElementalsResistanceDescription(Dice duration) {
        return "&nbsp;\u2022 <u>Elementals Resistance</u> (" + StringHelper.toPlusMinusValueString(3) + " Defense vs. Non-Physical) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getStunnedDescription() {
        return "&nbsp;\u2022 Target is <u>Stunned</u> (" + StringHelper.toPlusMinusValueString(-2) + " Attack, " + StringHelper.toPlusMinusValuePercentString(-0.5) + " Speed) till the next turn<br>";
    }

    /**
     * The on-hit stun shows a fixed chance from toPercent(0.5); the plain stun line has none.
     */
    public String getStunnedOnHitDescription() {
        return "&nbsp;\u2022 Target is <u>Stunned</u> (" + StringHelper.toPlusMinusValueString(-2) + " Attack, " + StringHelper.toPlusMinusValuePercentString(-0.5) + " Speed) till the next turn (" + StringHelper.toPercent(0.5) + " chance)<br>";
    }

    public String getPermanentWoundChanceDescription(double chance) {
        return "&nbsp;\u2022 Target receives permanent wound (" + StringHelper.toPercent(chance) + " chance)<br>";
    }

    public String getWeakenedWithTagDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 Target is <u>Weakened</u> (" + StringHelper.toPlusMinusValueString(-2) + " Attack, " + StringHelper.toPlusMinusValueString(-2) + " Defence) for " + getTurnsMinMaxWithTagString(duration, tag) + "<br>";
    }

    /**
     * The effect wording comes from StringContainer.DECAY_MINUS_BASE_HP_PER_TURN_TAG, not from a
     * literal here.
     */
    public String getDecayDescription() {
        return "&nbsp;\u2022 Target gains <u>Decay</u> (" + StringContainer.DECAY_MINUS_BASE_HP_PER_TURN_TAG + ")<br>";
    }

    public String getMarkOfDeathWithTagDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 Target gains <u>Mark of Death</u> (received damage increased by 1) for " + getTurnsMinMaxWithTagString(duration, tag) + "<br>";
    }

    public String getSeaSicknessAllUnitsDescription() {
        return "&nbsp;\u2022 Units gain<u>Sea Sickness</u> (" + StringHelper.toPlusMinusValueString(-2) + " Attack, " + StringHelper.toPlusMinusValueString(-2) + " Defence, " + StringHelper.toPlusMinusValuePercentString(-0.2) + " Speed)<br>";
    }

    public String getEntangledOnAttackDescription() {
        return "&nbsp;\u2022 Target is <u>Entangled</u> (cannot move) till the next turn (on attack)<br>";
    }

    public String getEnsnaredDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Ensnared</u> (" + StringHelper.toPlusMinusValueString(-1) + " Defence, cannot move) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    /**
     * Here the tag follows the whole turns phrase, not the number, unlike the other WithTag effect
     * helpers.
     */
    public String getSlowedWithTagDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 Target is <u>Slowed</u> (" + StringHelper.toPlusMinusValuePercentString(-0.5) + " Speed) for " + getTurnsString(duration) + tag + "<br>";
    }

    /**
     * The tag sits inside the parentheses after the word Attack, next to the curse strength rather
     * than the duration.
     */
    public String getCursedWithTagDescription(int curseStrength, Dice duration, String tag) {
        return "&nbsp;\u2022 Target gains <u>Curse</u> (" + StringHelper.toPlusMinusValueString(curseStrength) + " Attack" + tag + ") for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getBlessedPlusOnePerLevelDescription(Dice duration) {
        return "&nbsp;\u2022 Target gains <u>Blessed</u> (" + StringHelper.toPlusMinusValueString(1) + " Attack) for " + getTurnsMinMaxPlusOnePerLevelString(duration) + "<br>";
    }

    public String getMagicShieldEnableDescription() {
        return "&nbsp;\u2022 Activate/disable <u>Magic Shield</u> (Defence bonus, uses MP)<br>";
    }

    public String getInvisiblePlusOnePerLevelDescription(Dice duration) {
        return "&nbsp;\u2022 Target gains <u>Invisible</u> (unseen by enemies) for " + getTurnsMinMaxPlusOnePerLevelString(duration) + "<br>";
    }

    public String getInvisibleSelfDescription() {
        return "&nbsp;\u2022 Unit gains <u>Invisible</u> (unseen by enemies)<br>";
    }

    public String getInvisibleSelfDescription(Dice duration) {
        return "&nbsp;\u2022 Unit gains <u>Invisible</u> (unseen by enemies) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getInvisibleSelfOnStartDescription() {
        return "&nbsp;\u2022 Unit gains <u>Invisible</u> (unseen by enemies) upon start of battle<br>";
    }

    public String getStoneskinWithTagDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 Target gains <u>Stoneskin</u> (" + StringHelper.toPlusMinusValueString(2) + " Defence) for " + getTurnsMinMaxWithTagString(duration, tag) + "<br>";
    }

    public String getEnsnaredOnHitDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Ensnared</u> (" + StringHelper.toPlusMinusValueString(-1) + " Defence, cannot move) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    /**
     * Paralyze has int and Dice overloads: the int form drops the duration for 0 or less, and the
     * Dice form uses getTurnsString(Dice).
     */
    public String getParalyzedDescription(int duration) {
        return "&nbsp;\u2022 Target is <u>Paralyzed</u> (" + StringHelper.toPlusMinusValueString(-3) + " Defence, no actions) for " + getTurnsString(duration) + "<br>";
    }

    public String getParalyzedDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Paralyzed</u> (" + StringHelper.toPlusMinusValueString(-3) + " Defence, no actions) for " + getTurnsString(duration) + "<br>";
    }

    public String getParalyzedOnHitDescription(Dice duration) {
        return "&nbsp;\u2022 Target is <u>Paralyzed</u> (" + StringHelper.toPlusMinusValueString(-3) + " Defence, no actions) for " + getTurnsString(duration) + " (on hit)<br>";
    }

    public String getSleepDescription(Dice duration) {
        return "&nbsp;\u2022 Target is put to <u>Sleep</u> (0 Defence, no actions) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getInvulnerabilityArmorDescription(Dice duration) {
        return "&nbsp;\u2022 Target gains <u>Invulnerability Armour</u> (1 Damage per turn, physical protection) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getDivineShieldTillNextTurnDescription() {
        return "&nbsp;\u2022 Target gains <u>Divine Shield</u> (physical protection, " + StringHelper.toPlusMinusValueString(1) + " base HP) till the next turn<br>";
    }

    public String getDivineShieldTillNextTurnSelfDescription() {
        return "&nbsp;\u2022 <u>Divine Shield</u> (physical protection, " + StringHelper.toPlusMinusValueString(1) + " base HP) till the next turn<br>";
    }

    public String getDefensiveStanceSelfTillNextTurnDescription() {
        return "&nbsp;\u2022 <u>Defensive Stance</u> (" + StringHelper.toPlusMinusValueString(2) + " Defence) till the next turn<br>";
    }

    public String getIntoxicatedDescription(int duration) {
        return "&nbsp;\u2022 <u>Intoxicated</u> (" + StringHelper.toPlusMinusValueString(-1) + " Attack, " + StringHelper.toPlusMinusValueString(-1) + " Defence, " + StringHelper.toPlusMinusValuePercentString(-0.30000000000000004) + " Speed) for " + getTurnsString(duration) + "<br>";
    }

    /**
     * A count of 1 or less prints no number; 3 gives 'Summons up to ' plus numberToString(3) and
     * the type. Both branches capitalise the type's first character.
     */
    public String getSummonDescription(String summonType, int summonsCount) {
        if(summonsCount <= 1) {
            return "&nbsp;\u2022 Summons " + StringHelper.capitalizeFirstCharacter(summonType) + "<br>";
        } else {
            return "&nbsp;\u2022 Summons up to " + StringHelper.numberToString(summonsCount) + " " + StringHelper.capitalizeFirstCharacter(summonType) + "<br>";
        }
    }

    public String getSummonOnDeathDescription(String summonType, int summonsCount) {
        if(summonsCount <= 1) {
            return "&nbsp;\u2022 Summons " + StringHelper.capitalizeFirstCharacter(summonType) + " (on death)<br>";
        } else {
            return "&nbsp;\u2022 Summons up to " + StringHelper.numberToString(summonsCount) + " " + StringHelper.capitalizeFirstCharacter(summonType) + " (on death)<br>";
        }
    }

    /**
     * Tag placement follows the branch: after the type when single, after the count when several.
     */
    public String getSummonWithTagDescription(String summonType, int summonsCount, String tag) {
        if (summonsCount <= 1) {
            return "&nbsp;\u2022 Summons " + StringHelper.capitalizeFirstCharacter(summonType) + tag + "<br>";
        } else {
            return "&nbsp;\u2022 Summons up to " + StringHelper.numberToString(summonsCount) + tag + " " + StringHelper.capitalizeFirstCharacter(summonType) + "<br>";
        }
    }

    /**
     * Both counts are spelled out, the first capitalised because it opens the italic line.
     */
    public String getSummonsNumberDescription(int countOne, int countTwo, String tag) {
        return "<i>" + StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(countOne)) + " at Regular/Veteran, " + StringHelper.numberToString(countTwo) + " at Elite</i> " + tag + "<br>";
    }

    public String getSummonedCanActInTheSameTurnDescription() {
        return "&nbsp;\u2022 Summoned unit can act in the same turn<br>";
    }

    public String getSummonedCannotActInTheSameTurnDescription() {
        return "&nbsp;\u2022 Summoned unit cannot act in the same turn<br>";
    }

    public String getSummonedUnitHasThisUnitUpgradeLevelDescription() {
        return "&nbsp;\u2022 Summoned unit has the caster's level (lowered by one)<br>";
    }

    public String getSummonedUnitHasBreakfreeChanceDescription() {
        return "&nbsp;\u2022 Summoned unit has <u>Unstable Summon</u> (progressive chance to break free)<br>";
    }

    public String getSummonedUnitWillVanishAfterDescription(Dice duration) {
        return "&nbsp;\u2022 Summon will vanish after " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getTotemWillVanishAfterDescription(Dice duration) {
        return "&nbsp;\u2022 Totem will vanish after " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getTotemWillActNextTurnDescription() {
        return "&nbsp;\u2022 Totem will activate in the next turn<br>";
    }

    /**
     * The duration comes from the static BloodMagic.dice; the overflow variant below adds the
     * condition that HP exceeds base HP.
     */
    public String getGivesBloodMagicDescription() {
        return "&nbsp;\u2022 <u>Vitalised</u> (" + StringHelper.toPlusMinusValueString(1) + " Attack, " + StringHelper.toPlusMinusValueString(1) +" base HP) for " + getTurnsMinMaxString(BloodMagic.dice) + "<br>";
    }

    public String getGivesBloodMagicOnOverflowDescription() {
        return "&nbsp;\u2022 <u>Vitalised</u> (" + StringHelper.toPlusMinusValueString(1) + " Attack, " + StringHelper.toPlusMinusValueString(1) +" base HP) for " + getTurnsMinMaxString(BloodMagic.dice) + " (if HP exceeds base HP)<br>";
    }

    public String getGivesMagicRegenerationDescription(Dice duration) {
        return "&nbsp;\u2022 <u>Magic Regeneration</u> (" + StringHelper.toPlusMinusValueString(3) + " MP per turn) for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getGivesConfusionDescription(Dice duration) {
        return "&nbsp;\u2022 <u>Confused</u> for " + getTurnsMinMaxString(duration) + "<br>";
    }

    public String getTakesControlWithTagDescription(Dice duration, String tag) {
        return "&nbsp;\u2022 Takes control of enemy for " + getTurnsMinMaxWithTagString(duration, tag) + "<br>";
    }

    public String getTakesControlDescription() {
        return "&nbsp;\u2022 Takes control of enemy<br>";
    }

    public String getBecomesHolyDescription() {
        return "&nbsp;\u2022 Changes affinity to <b>Holy</b><br>";
    }

    public String getBecomesEvilDescription() {
        return "&nbsp;\u2022 Changes affinity to <b>Evil</b><br>";
    }

    public String getBecomesNeutralDescription() {
        return "&nbsp;\u2022 Changes affinity to <b>Neutral</b><br>";
    }

    /**
     * Reads getCooldownInit, so the line disappears when the battle cooldown feature is off or the
     * init is 0 or less. With 2 the text is the capitalised literal '2 turns' form plus '
     * cooldown'; with 1 it uses the singular 'turn'.
     */
    public String getCooldownDescription() {
        if(getCooldownInit() > 0) {
            return "&nbsp;\u2022 " + StringHelper.capitalizeFirstCharacter(getTurnsLiteralString(getCooldownInit())) + " cooldown<br>";
        } else {
            return "";
        }
    }

    public String getUnitCannotBeHealedDescription() {
        return "&nbsp;\u2022 Unit cannot be cured or healed<br>";
    }

    /**
     * Static usage notes, set in italic unlike the effect bullets.
     */
    public static String getCanUseAfterMoveDescription() {
        return "&nbsp;\u2022 <i>Can be used after unit moves</i><br>";
    }


    public static String getAffectsThisStrikeDescription() {
        return "&nbsp;\u2022 <i>Affects only this strike</i><br>";
    }

    public static String getCannotUseAfterMoveDescription() {
        return "&nbsp;\u2022 <i>Cannot be used after unit moves</i><br>";
    }

    public String getCannotBeUsedNextToEnemyDescription() {
        return "&nbsp;\u2022 <i>Cannot be used next to enemy</i><br>";
    }

    public String getDontWorkOnStaffsDescription() {
        return "&nbsp;\u2022 <i>Doesn't work on staffs</i><br>";
    }

    public String getCannotBeResistedDescription() {
        return "&nbsp;\u2022 <i>Cannot be resisted</i><br>";
    }

    public String getCanUseAfterMoveAndNextToEnemyDescription() {
        return "&nbsp;\u2022 <i>Can be used after unit moves and is near an enemy</i><br>";
    }

    public String getCanEquipMeleeWeapons() {
        return "&nbsp;\u2022 <i>Does not prevent to equip weapons, shields or staves</i><br>";
    }

    public String getOnlyRangedAttacksDescription() {
        return "&nbsp;\u2022 <i>Affects only ranged attacks</i><br>";
    }

    /**
     * Returns the ranged-only note only when the flag is true and an empty string otherwise, so a
     * caller can pass the attribute's flag straight in.
     */
    public String getOnlyRangedAttacksDescription(boolean rangedAttackOnly) {
        if (rangedAttackOnly) {
            return getOnlyRangedAttacksDescription();
        } else {
            return "";
        }
    }

    public String getOnlyTargetsWithoutPermanentWoundDescription() {
        return "&nbsp;\u2022 <i>Affects only targets without permanent wounds</i><br>";
    }

    public String getOnlyFirstMeleeAttackDescription() {
        return "&nbsp;\u2022 <i>Affects only first melee attack</i><br>";
    }

    public String getOnlyMeleeAttacksDescription() {
        return "&nbsp;\u2022 <i>Affects only melee attacks</i><br>";
    }

    public String getOnlyCriticalHitsDescription() {
        return "&nbsp;\u2022 Only critical hits will cause damage<br>";
    }

    public String getWillBeImmuneToMindControlDescription() {
        return "&nbsp;\u2022 <i>Unit will be immune to Mind Control spells</i><br>";
    }

    public String getOnlyCriticalHitsPoisonAcidAttacksDescription() {
        return "&nbsp;\u2022 Only critical hits will cause damage (Poison/Acid attacks)<br>";
    }

    public String getOnlyCriticalHitsMagicAttacksDescription() {
        return "&nbsp;\u2022 Only critical hits will cause damage (Magic attacks)<br>";
    }

    /**
     * Built with getXXXUnaffectedDescription, so it prints that Elementals and Incorporeal units
     * are unaffected.
     */
    public String getIncorporealElementalCannotBeEnsnaredDescription() {
        return getXXXUnaffectedDescription("Elementals", "Incorporeal units");
    }

    /**
     * Private list-line builders for 'Useable only by', 'Useable by' and '... cannot use', each
     * joining the varargs with StringHelper.toPunctuatedAndString. Only the cannot-use form
     * capitalises its first character, since there the list opens the line.
     */
    private String getOnlyXXXCanUseDescription(String... xxx) {
        return "&nbsp;\u2022 <i>Useable only by " + StringHelper.toPunctuatedAndString(xxx) + "</i><br>";
    }

    private String getXXXCanUseDescription(String... xxx) {
        return "&nbsp;\u2022 <i>Useable by " + StringHelper.toPunctuatedAndString(xxx) + "</i><br>";
    }

    private String getXXXCannotUseDescription(String... xxx) {
        return "&nbsp;\u2022 <i>" + StringHelper.capitalizeFirstCharacter(StringHelper.toPunctuatedAndString(xxx)) + " cannot use</i><br>";
    }

    public String getUndeadDemonsConstructElementalCannotUseDescription() {
        return getXXXCannotUseDescription("Undead", "Demons", "Constructs", "Elementals");
    }

    public String getUndeadConstructElementalCannotUseDescription() {
        return getXXXCannotUseDescription("Undead", "Constructs", "Elementals");
    }

    public String getOnlyUndeadDemonCanUseDescription() {
        return getOnlyXXXCanUseDescription("Undead", "Demons");
    }

    public String getOnlyUndeadCanUseDescription() {
        return getOnlyXXXCanUseDescription("Undead");
    }

    public String getOnlyNecromancerVampireSkeletonZombieCanUseDescription() {
        return getOnlyXXXCanUseDescription("Necromancers", "Vampires", "Skeletons", "Zombies");
    }

    public String getOnlyNecromancerSkeletonMageCanUseDescription() {
        return getOnlyXXXCanUseDescription("Necromancers", "Skeleton Mages");
    }

    public String getOnlyNecromancerCanUseDescription() {
        return getOnlyXXXCanUseDescription("Necromancers");
    }

    public String getOnlyDwarvesCanUseDescription() {
        return getOnlyXXXCanUseDescription("Dwarves");
    }

    public String getNecromancerUndeadDemonCannotUseDescription() {
        return getXXXCannotUseDescription("Necromancers", "Undead", "Demons");
    }

    public String getOnlyDemonCanUseDescription() {
        return getOnlyXXXCanUseDescription("Demons");
    }

    public String getOnlyPlantCanUseDescription() {
        return getOnlyXXXCanUseDescription("Plants");
    }

    public String getOnlyShamanCanUseDescription() {
        return getOnlyXXXCanUseDescription("Shamans");
    }

    public String getOnlyKnightCanUseDescription() {
        return getOnlyXXXCanUseDescription("Knights");
    }

    public String getOnlyDwarfCanUseDescription() {
        return getOnlyXXXCanUseDescription("Dwarves");
    }

    public String getOnlySpellcasterCanUseDescription() {
        return getOnlyXXXCanUseDescription("spellcasters");
    }

    public String getOnlyWitchCanUseDescription() {
        return getOnlyXXXCanUseDescription("Witches");
    }

    public String getOnlyNinjaCanUseDescription() {
        return getOnlyXXXCanUseDescription("Ninjas");
    }

    public String getOnlyGreenskinsCanUseDescription() {
        return getOnlyXXXCanUseDescription("Greenskins");
    }

    public String getOnlySeaFolkCanUseDescription() {
        return getOnlyXXXCanUseDescription("Sea Folk");
    }


    public String getSpellcasterCanUseDescription() {
        return getXXXCanUseDescription("spellcasters");
    }

    public String getSpellcasterCannotUseDescription() {
        return getXXXCannotUseDescription("spellcasters");
    }

    public String getOnlyMageCanUseDescription() {
        return getOnlyXXXCanUseDescription("Mages");
    }

    public String getMageCanUseDescription() {
        return getXXXCanUseDescription("Mages");
    }

    public String getOnlyBlackKnightCanUseDescription() {
        return getOnlyXXXCanUseDescription("Black Knights");
    }

    public String getOnlyBeastCanUseDescription() {
        return getOnlyXXXCanUseDescription("Beasts");
    }

    public String getOnlyPaladinCanUseDescription() {
        return getOnlyXXXCanUseDescription("Paladins");
    }

    public String getOnlyKrillCanUseDescription() {
        return getOnlyXXXCanUseDescription("Krill");
    }

    /**
     * Affinity names are passed with <b> markup as the list item, so the joined list carries the
     * bold markup.
     */
    public String getOnlyHolyCanUseDescription() {
        return getOnlyXXXCanUseDescription("<b>Holy</b>");
    }

    public String getOnlyEvilCanUseDescription() {
        return getOnlyXXXCanUseDescription("<b>Evil</b>");
    }

    public String getPriestCannotUseDescription() {
        return getXXXCannotUseDescription("Priests");
    }

    public String getEvilCannotUseDescription() {
        return getXXXCannotUseDescription("<b>Evil</b> units");
    }

    public String getHolyCannotUseDescription() {
        return getXXXCannotUseDescription("<b>Holy</b> units");
    }

    /**
     * Private builders for who is unaffected and for 'Only ... are affected'; the public wrappers
     * differ only in the fixed list they pass.
     */
    private String getXXXUnaffectedDescription(String... xxx) {
        return "&nbsp;\u2022 <i>" + StringHelper.toPunctuatedAndString(xxx) + " are unaffected</i><br>";
    }

    private String getXXXAffectedDescription(String... xxx) {
        return "&nbsp;\u2022 <i>Only " + StringHelper.toPunctuatedAndString(xxx) + " are affected</i><br>";
    }

    public String getNoMoraleUnitsUnaffectedDescription() {
        return "&nbsp;\u2022 <i>Units without Morale are unaffected</i><br>";
    }

    public String getPanickingUnitsUnaffectedDescription() {
        return "&nbsp;\u2022 <i>Panicking units are unaffected</i><br>";
    }

    public String getUndeadDemonElementalUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Demons", "Elementals");
    }

    public String getUndeadConstructElementalUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Constructs", "Elementals");
    }

    public String getUndeadConstructElementalDemonUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Constructs", "Elementals", "Demons");
    }

    public String getUndeadConstructElementalPlantsUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Constructs", "Elementals", "Plants");
    }

    public String getUndeadConstructElementalSeaPeopleUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Constructs", "Elementals", "Sea People");
    }

    /**
     * List items may carry HTML such as <u> around effect names; they are passed to the joiner as
     * ordinary strings.
     */
    public String getElementalStaticFloatingUnaffectedDescription() {
        return getXXXUnaffectedDescription("Elementals", "<u>Static</u> and <u>Floating</u> units");
    }

    public String getUndeadElementalPlantsUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Elementals", "Plants");
    }

    public String getHeroUndeadConstructElementalPlantsDemonUnaffectedDescription() {
        return getXXXUnaffectedDescription("Heroes", "Undead", "Constructs", "Elementals", "Plants", "Demons");
    }

    public String getHeroConstructElementalPlantsDemonGhostSummonedUnaffectedDescription() {
        return getXXXUnaffectedDescription("Heroes", "Constructs", "Elementals", "Plants", "Demons", "Ghosts", "<u>Summoned</u> units");
    }

    public String getHeroUndeadConstructElementalPlantsSummonedUnaffectedDescription() {
        return getXXXUnaffectedDescription("Heroes", "Undead", "Constructs", "Elementals", "Plants", "<u>Summoned</u> units");
    }

    public String getUndeadConstructElementalPlantsWerewolvesSummonedUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Constructs", "Elementals", "Plants", "Werewolves", "<u>Summoned</u> units");
    }

    public String getHeroUndeadConstructElementalDemonUnaffectedDescription() {
        return getXXXUnaffectedDescription("Heroes", "Undead", "Constructs", "Elementals", "Demons");
    }

    public String getHeroUndeadConstructElementalBeastSummonedEnslavedUnaffectedDescription() {
        return getXXXUnaffectedDescription("Heroes", "Undead", "Constructs", "Elementals", "Beasts", "<u>Summoned</u> units");
    }

    public String getElementalUnaffectedDescription() {
        return getXXXUnaffectedDescription("Elementals");
    }

    public String getUndeadConstructElementalPoisonImmunityUnaffectedDescription() {
        return getXXXUnaffectedDescription("Undead", "Constructs", "Elementals", "units with <u>Poison Immunity</u>");
    }

    public String getDemonChaosMagicUnaffectedDescription() {
        return getXXXUnaffectedDescription("Demons", "<u>Chaos Magic</u> units");
    }

    public String getConstructElementalUnaffectedDescription() {
        return getXXXUnaffectedDescription("Constructs", "Elementals");
    }

    public String getPlantElementalGhostIncorporealFloatingUnaffectedDescription() {
        return getXXXUnaffectedDescription("Plants", "Elementals", "Ghosts", "<u>Incorporeal</u> and <u>Floating</u> units");
    }

    public String getElementalGhostIncorporealUnaffectedDescription() {
        return getXXXUnaffectedDescription("Elementals", "Ghosts", "<u>Incorporeal</u> units");
    }

    public String getGreenskinsBeastsHeroesStinkyUnaffectedDescription() {
        return getXXXUnaffectedDescription("Greenkins", "Beasts", "Heroes", "other Stinky units");
    }

    // AFFECTED

    public String getOnlyConstructAffectedDescription() {
        return getXXXAffectedDescription("Constructs");
    }

    public String getOnlyUndeadDemonAffectedDescription() {
        return getXXXAffectedDescription("Undead", "Demons");
    }

    public String getOnlyDemonAffectedDescription() {
        return getXXXAffectedDescription("Demons");
    }

    public String getOnlyUndeadAffectedDescription() {
        return getXXXAffectedDescription("Undead");
    }

    public String getOnlyPlantAffectedDescription() {
        return getXXXAffectedDescription("Plants");
    }

    public String getOnlyElementalAffectedDescription() {
        return getXXXAffectedDescription("Elementals");
    }

    public String getOnlyHolyAffectedDescription() {
        return getXXXAffectedDescription("Holy units");
    }

    public String getOnlyEvilAffectedDescription() {
        return getXXXAffectedDescription("Evil units");
    }

    /**
     * chance is a ratio for StringHelper.toPercent.
     */
    public String getRatioOfAllUnitsAffectedDescription(double chance) {
        return "&nbsp;\u2022 <i>Units have " + StringHelper.toPercent(chance) + " chance to be affected</i><br>";
    }

    public String getDwarvesAlwaysAffectedDescription() {
        return "&nbsp;\u2022 <i>All Dwarves are affected</i><br>";
    }

    /**
     * Passes one descriptive phrase as the only list item.
     */
    public String getOnlyNearDeathAffectedDescription() {
        return getXXXAffectedDescription("units with 1 HP (near death)");
    }

    public String getOnlyDarknessDescription() {
        return "&nbsp;\u2022 <i>Only battles with <u>Darkness</u> are affected</i><br>";
    }
}
