/*
 * Heals a chain of allied units with the Rune of Heal and clears Poisoned, Disease and Intoxicated
 * from them. filterTargetableGameObjects narrows the candidate units.
 * actionActivateChainSpellSelection receives the chained targets and heals each unit that passes
 * the resist check. It then sends animation and board update events to every controller, totals
 * experience and writes a summary to the turn log. The heal amount comes from getUpgradedDamage
 * using the caster's upgrade level, and the description text uses the same formula at level 0.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class RuneOfHealSpell extends ChainActionableAttribute {

    private static final long serialVersionUID = -5854930340196192085L;
    /**
     * Type key that getAttributeString writes first; it is the simple class name, so renaming the
     * class changes the stored key.
     */
    public static final String TYPE = RuneOfHealSpell.class.getSimpleName();

    /**
     * The no-argument form starts the rune with Integer.MAX_VALUE uses.
     */
    public RuneOfHealSpell() {
        this(Integer.MAX_VALUE);
    }

    public RuneOfHealSpell(int usesInit) {
        super(0, 0.0, 10.5, usesInit, 0, 100, false, false, false);
    }

    @Override
    public String getAttributeString() {
        // Writes "<type>,<usesInit>", for example "RuneOfHealSpell,3". The String constructor
        // takes that uses value back as text, so both must stay in step.
        return getType() + "," + _usesInit;
    }

    // CONSTRUCTOR FROM ATTRIBUTE
    public RuneOfHealSpell(String argUsesInit) {
        // Integer.parseInt throws NumberFormatException on text that is not a plain integer, so a
        // malformed value fails construction.
        this(Integer.parseInt(argUsesInit));
    }

    @Override
    public String getDescriptionHtml() {
        // The heal amount shown is getUpgradedDamage(0), the level-0 value. The "*" and "**"
        // markers are the same ones passed to the progression fragments at the end.
        return getHealsWithTagDescription(getUpgradedDamage(0), "*") + getRemovesPoisonDiseaseAndIntoxicatedDescription() + getChainAlliesWithPerLevelDescription(
                "**") + getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalDemonUnaffectedDescription() + getHalfHealsLevelProgressionDescription(
                "*") + getChainProgressionDescription("**");
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (chain, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Rune of Heal";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

        // Each filter call narrows the previous result in turn: caster, dead status, team id, then
        // the listed attribute types. The team filter passes false here, where both damage runes
        // pass true.
        GameObject[] targetableGameObjects = gameObjects;

        targetableGameObjects = GameObjectHelper.filterByGameObject(
                targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(
                targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(
                targetableGameObjects, actionSource.getBattleTeamId(), false);
        targetableGameObjects = GameObjectHelper.filterByAttributes(
                targetableGameObjects, new String[] { Undead.TYPE,
                        Demon.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE, Decay.TYPE }, true);

        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "white";
    }

    @Override
    protected boolean actionActivateChainSpellSelection(GameObject actionSource,
        GameObject[] chainedGameObjects,
        ObjectRegistry objectRegistry) {

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

        // Invisibility is removed from the caster, if needed, before the cast is logged or any
        // target is touched.
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        String resultText = actionSource.getName() + " casts " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        List<GameObject> affectedGameObjectsList = new ArrayList<>();

        // Sums healed HP times each target's experience per hit, and only targets that are not
        // resisted add to it.
        int hpHealedExperiencePoints = 0;
        // A target is skipped entirely when the spell is resistable and its magic resist check
        // succeeds. It then gets no heal, no cure and no animation, and it is left out of the log
        // list.
        for (GameObject chainedGameObject : chainedGameObjects) {
            // CHECK  
            if (!isResistable() || !checkMagicResist(chainedGameObject, objectRegistry)) {

                // EXECUTE
                int hpHealedTmp = getUpgradedDamage(actionSource.getUpgradeLevel());
                // The heal is capped at the target's missing HP. For example, a level-2 caster
                // heals 1 + 3/3 = 2, and a target at 9 of 10 HP gets 1. A target at full HP gets 0
                // but is still listed as healed.
                int hpHealed = FastMath.min(hpHealedTmp, chainedGameObject.getBattleMaxHitPoints() - chainedGameObject.getHitPoints());

                chainedGameObject.heal(hpHealed, true, objectRegistry);
                hpHealedExperiencePoints += (hpHealed * chainedGameObject.getBattleExperiencePerHit());

                // Each of the three conditions that is present has its turns left set to -1. The
                // cache is then invalidated once, after all three changes.
                Attribute poisoned = chainedGameObject.getActiveAttribute(Poisoned.TYPE);
                if (poisoned != null) {
                    poisoned.setTurnsLeft(-1);
                }

                Attribute disease = chainedGameObject.getActiveAttribute(Disease.TYPE);
                if (disease != null) {
                    disease.setTurnsLeft(-1);
                }
                Attribute intoxicated = chainedGameObject.getActiveAttribute(Intoxicated.TYPE);
                if (intoxicated != null) {
                    intoxicated.setTurnsLeft(-1);
                }
                chainedGameObject.invalidateActiveAttributesCache();

                // ANIMATE
                if (chainedGameObject.hasActiveAttribute(Undead.TYPE) || chainedGameObject.hasActiveAttribute(Demon.TYPE)) {
                    // Units with Undead or Demon active get the undead heal animation, and all
                    // others get the normal one. Either event goes to every controller before the
                    // board update.
                    AnimationEvent animationEvent = gameEventFactory
                            .createUndeadHealGameObjectAnimationEvent(chainedGameObject.getId());
                    engine.processEventOnAllControllers(animationEvent);
                } else {
                    AnimationEvent animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(chainedGameObject.getId());
                    engine.processEventOnAllControllers(animationEvent);
                }

                // The board update follows the animation and carries the new HP and the changed
                // conditions.
                GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
                engine.processEventOnAllControllers(newEvent);

                // KEEP ALL GAMEOBJECTS REFERENCE
                affectedGameObjectsList.add(chainedGameObject);
            }
        }

        // Experience is recorded only while the battle is not over.
        if (!gameFlow.isBattleOver()) {
            setExperiencePointsForAction(hpHealedExperiencePoints);
        }

        // Calculate which target GameObjects were affected
        GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
        String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);

        // The log wording depends on the count. Zero gives "No units were healed" and one gives
        // "<name> was healed". Two to four list the punctuated names with "were", and five or more
        // use StringHelper's number text, capitalised, with "units were healed".
        if (affectedGameObjects.length == 0) {
            resultText = "No units were healed (" + getNameString() + ")";
        } else if (affectedGameObjects.length == 1) {
            resultText = punctuatedNames + " was healed (" + getNameString() + ")";
        } else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
            resultText = punctuatedNames + " were healed (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length))
                    + " units were healed (" + getNameString() + ")";
        }

        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // Returns true even when no target was healed.
        return true;
    }

    private int getUpgradedDamage(int upgradeLevel) {
        // Integer division raises the amount once every three levels. Levels 0–1 give 1, levels
        // 2–4 give 2 and levels 5–7 give 3.
        return 1 + ((upgradeLevel + 1) / 3);
    }

    @Override
    public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
        // A caster with SuppressingChainItem active cannot activate the rune; otherwise the base
        // class decides.
        if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
            return false;
        }
        return super.isActionActivateEnabled(gameObject, unblocked);
    }

}
