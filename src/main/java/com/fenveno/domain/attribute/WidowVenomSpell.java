/*
 * Single-target spell that poisons a unit and, if the unit can be paralyzed, paralyzes it for the
 * same 1d3 rolled turns. Activation reveals the caster, plays a black poison animation, removes
 * the target's passive state, rolls the duration and applies the effects. It then sends a board
 * update to every controller, logs the result and wakes sleeping units. Experience is awarded only
 * when the target was not already poisoned. The attribute marks itself for removal when the mass
 * version of the spell is present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

import org.apache.commons.math3.util.FastMath;

public class WidowVenomSpell extends ActionableAttribute {

    private static final long serialVersionUID = -1177066326359111824L;

    public static final String TYPE = WidowVenomSpell.class.getSimpleName();

    /**
     * A single shared static 1d3 dice, used both for the rolled duration and for the description
     * text.
     */
    private final static Dice dice = Dice.parseDice("1d3");

    public WidowVenomSpell() {
        super(10, 0, 0, 2, 0.1, 10.5, Integer.MAX_VALUE, 3, 0, false,
                true, false);
    }

    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
            Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
        // Without a selected unit the method returns false before any event is sent or any state
        // changes.
        if (selectedGameObject == null) {
            return false;
        }
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        // casting reveals the caster
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // black poison animation on target
        AnimationEvent animationEvent1 = gameEventFactory
                .createBlackPoisonHitGameObjectAnimationEvent(selectedGameObject.getId());
        engine.processEventOnAllControllers(animationEvent1);

        // remove passive
        selectedGameObject = selectedGameObject.deepClone();
        if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
            // The extra board update is sent only when a passive was actually removed; otherwise
            // the final update covers the target.
            UpdateGameObjectBoardEvent updateEvent = gameEventFactory
                    .createUpdateGameObjectBoardEvent(selectedGameObject);
            engine.processEventOnAllControllers(updateEvent);
        }

        // roll turns
        int result = dice.throwDice();
        if (selectedGameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
            // Poison resistance halves the roll, rounding up: 1 stays 1, 2 becomes 1, 3 becomes 2.
            result = (result + 1) / 2;
        }

        if (!selectedGameObject.hasActiveAttribute(Poisoned.TYPE)) {
            // Experience is the turn count capped at Poisoned.MAX_EXP_TURNS times the target's
            // per-hit experience, so recasting on an already poisoned unit gives none.
            setExperiencePointsForAction(
                    FastMath.min(Poisoned.MAX_EXP_TURNS, result) * selectedGameObject.getBattleExperiencePerHit());
        }

        selectedGameObject.addActiveAttribute(new Poisoned(result));
        // The target's invisibility is removed as well, after the poison is applied.
        Invisibility.removeInvinsibleIfNeeded(selectedGameObject, objectRegistry);
        if (selectedGameObject.isParalyzable()) {
            // Paralysis reuses the same possibly halved roll, so both effects last the same number
            // of turns.
            selectedGameObject.addActiveAttribute(new Paralyzed(result));
        }

        // update game object board
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
        engine.processEventOnAllControllers(newEvent);

        String resultText = actionSource.getName() + " envenomed " + selectedGameObject.getName();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // wake sleeping units
        engine.unsleepGameObjects();
        return true;
    }

    @Override
    public String getDescriptionHtml() {
        return getParalyzedDescription(dice) + getPoisonedDescription(dice) + getCooldownDescription()
                + getFailureRateDescription() + getUndeadConstructElementalPoisonImmunityUnaffectedDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Black Widow Venom";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // The candidate list passes through the filters in turn, by identity, dead status,
        // invisibility to the caster's team, battle team, poisonability, MagicImmunity and static
        // status; note that filterByPoisonable takes false where the others take true.
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(),
                true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByPoisonable(targetableGameObjects, false);
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "red";
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        // If the owner also has MassWidowVenomSpell, this attribute is removed whatever the base
        // class would decide.
        if (currentAttributeTypes.contains(MassWidowVenomSpell.TYPE)) { // superseded by the mass version
            return true;
        }
        return super.isToRemove(gameObject, currentAttributeTypes);
    }
}
