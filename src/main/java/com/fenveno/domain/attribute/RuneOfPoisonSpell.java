/*
 * Poisons a chain of enemy units. After the candidates are filtered,
 * actionActivateChainSpellSelection strips Passive from all chained targets. For each target that
 * passes the resist check, it rolls poison turns, adds a Poisoned attribute and sends hit and
 * board events. It then sends one shared poison animation for every affected unit, records
 * experience and logs a summary. The engine's game objects are unsleeped at the end and also on
 * the early return when there are no targets.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

/**
 * Rune of Poison: chains poison across poisonable enemy units for 1d3 turns, halved (rounded up) on units with
 * Poison Resistance.
 */
public class RuneOfPoisonSpell extends ChainActionableAttribute {

    private static final long serialVersionUID = -5854930340196192085L;
    public static final String TYPE = RuneOfPoisonSpell.class.getSimpleName();
    /**
     * A single 1d3 dice shared by every instance; its roll is a number of poison turns, not
     * damage.
     */
    private static final Dice dice = Dice.parseDice("1d3");

    public RuneOfPoisonSpell() {
        // The no-argument form starts the rune with Integer.MAX_VALUE uses.
        this(Integer.MAX_VALUE);
    }

    public RuneOfPoisonSpell(int usesInit) {
        super(0, 0.0, 10.5, usesInit, 0, 0, false, true, false);
    }

    @Override
    public String getAttributeString() {
        // Writes "<type>,<usesInit>", and the String constructor below takes the uses value back.
        return getType() + "," + _usesInit;
    }

    // CONSTRUCTOR FROM ATTRIBUTE
    public RuneOfPoisonSpell(String argUsesInit) {
        // Integer.parseInt throws NumberFormatException on text that is not a plain integer.
        this(Integer.parseInt(argUsesInit));
    }

    @Override
    public String getDescriptionHtml() {
        // The poison text is built from the same dice field as the roll, so changing the dice
        // updates both.
        return getChainEnemiesWithPerLevelDescription("*") + getPoisonedDescription(dice) + getCooldownDescription() + getFailureRateDescription()
                + getChainProgressionDescription("*");
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (chain, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Rune of Poison";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

        GameObject[] targetableGameObjects = gameObjects;

        // The filters narrow the array in order: caster, dead status and team id, with true as in
        // the Lightning rune. Then come the poisonable check, passed false, and MagicImmunity.
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByPoisonable(targetableGameObjects, false);
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);

        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "green";
    }

    @Override
    protected boolean actionActivateChainSpellSelection(
        GameObject actionSource, GameObject[] chainedGameObjects, ObjectRegistry objectRegistry
    ) {

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // Invisibility is removed from the caster, if needed, before the cast is logged.
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        String resultText = actionSource.getName() + " casts " + getNameString();

        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // With a null or empty chain, the cast has already been logged. The method unsleeps the
        // engine's game objects and returns false.
        if (chainedGameObjects == null || chainedGameObjects.length == 0) {
            engine.unsleepGameObjects();
            return false;
        }

        // Remove Passive from the targets
        for (GameObject gameObjectTmp : chainedGameObjects) {
            // Passive is stripped from every chained target, including any that resist below. A
            // board update goes out only when something was removed.
            if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
                UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
                engine.processEventOnAllControllers(updateEvent);
            }
        }

        List<GameObject> affectedGameObjectsList = new ArrayList<>();

        int experiencePoints = 0;
        // A target is skipped when the spell is resistable and its magic resist succeeds. Skipped
        // targets get no Poisoned, no animation and no place in the log list.
        for (GameObject chainedGameObject : chainedGameObjects) {
            // CHECK
            if (!isResistable() || !checkMagicResist(chainedGameObject, objectRegistry)) {
                // EXECUTE
                int result = dice.throwDice();
                if (chainedGameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
                    // Adding 1 before the integer division rounds up. Rolls of 1, 2 and 3 become
                    // 1, 1 and 2.
                    result = (result + 1) / 2;
                }
                // Experience is granted only when the target is not already Poisoned. It uses the
                // smaller of Poisoned.MAX_EXP_TURNS and the rolled turns.
                if (!chainedGameObject.hasActiveAttribute(Poisoned.TYPE)) {
                    experiencePoints += (FastMath.min(Poisoned.MAX_EXP_TURNS, result) * chainedGameObject.getBattleExperiencePerHit());
                }
                // A new Poisoned with the rolled turns is added whether or not one is already
                // active; only the experience above depends on that.
                chainedGameObject.addActiveAttribute(new Poisoned(result));

                // The poisoned target also has Invisibility removed if needed.
                Invisibility.removeInvinsibleIfNeeded(chainedGameObject, objectRegistry);

                // ANIM
                AnimationEvent animationEvent = gameEventFactory.createPoisonHitGameObjectAnimationEvent(chainedGameObject.getId());
                engine.processEventOnAllControllers(animationEvent);

                GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
                engine.processEventOnAllControllers(newEvent);

                // KEEP ALL GAMEOBJECTS REFERENCES
                affectedGameObjectsList.add(chainedGameObject);
            }
        }

        // Calculate which target GameObjects were affected
        GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

        // After the loop, a single poison animation carrying every affected id is sent, but only
        // when at least one unit was poisoned.
        if (affectedGameObjects.length > 0) {
            AnimationEvent poisonAnimationEvent = gameEventFactory.createPoisonGameObjectAnimationEvent(
                    GameObjectHelper.asGameObjectIds(affectedGameObjects));
            engine.processEventOnAllControllers(poisonAnimationEvent);
        }

        // Experience is recorded regardless of battle state. No kill count is set, since this
        // method deals no damage.
        setExperiencePointsForAction(experiencePoints);

        String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);

        // The log wording follows the count: zero, one, two to four listed with "were", or five or
        // more as StringHelper's capitalised number text.
        if (affectedGameObjects.length == 0) {
            resultText = "No units were poisoned (" + getNameString() + ")";
        } else if (affectedGameObjects.length == 1) {
            resultText = punctuatedNames + " was poisoned (" + getNameString() + ")";
        } else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
            resultText = punctuatedNames + " were poisoned (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length))
                    + " units were poisoned (" + getNameString() + ")";
        }

        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // The engine's game objects are unsleeped only after the summary has been logged.
        engine.unsleepGameObjects();

        // Returns true whenever targets were given, even if every one resisted.
        return true;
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
