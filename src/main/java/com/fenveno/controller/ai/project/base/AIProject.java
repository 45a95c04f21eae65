/*
 * Base for AI plans that are scored and then carried out in battle. Subclasses write a ranking
 * into _priority from evaluatePriority, screen themselves with isValid, score each candidate unit
 * with evaluateGameObjectValueInProject and act through executeProject. The static emulate helpers
 * turn a decision into SelectActionCoordinatesAndTargetInteractionEvent objects. Each event gets a
 * fresh id from the BattleController and is handed straight to the BattleEngine. The priority
 * constants give one fixed scale for ranking plan kinds against each other.
 */
package com.fenveno.controller.ai.project.base;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

public abstract class AIProject {

    /**
     * The eight constants from here on share one value far above every small constant below, so
     * those plan kinds outrank moves, attacks and waits. The small ones run from 8.0e-6 down to
     * 1.0e-6 and set the order among the rest.
     */
    public static final double USE_POTION_PRIORITY = 8.988465674311579E307;
    public static final double INVISIBILITY_SELF_PRIORITY = 8.988465674311579E307;
    public static final double DISPEL_MAGIC_PRIORITY_POSSESS = 8.988465674311579E307;
    public static final double TELEPORT_UNIT_PRIORITY = 8.988465674311579E307;
    public static final double NATURE_CALL_PRIORITY = 8.988465674311579E307;
    public static final double HOWL_UNIT_PRIORITY = 8.988465674311579E307;
    public static final double MAGIC_CHANNEL_PRIORITY_POSSESS = 8.988465674311579E307;
    public static final double RALLY_UNIT_PRIORITY = 8.988465674311579E307;
    public static final double UNPOLYMORPH_UNIT_PRIORITY = 8.0e-6;
    public static final double SELF_DESTRUCT_HYPNOTIZED_PRIORITY = 7.0e-6;
    public static final double WAIT_FOR_MAGIC_POINTS_PRIORITY = 6.0e-6;
    public static final double KILL_PRIORITY_MINIMUM = 5.0e-6;
    public static final double MOVE_UNIT_PRIORITY = 4.0e-6;
    public static final double FREE_ATTACK_PRIORITY = 3.0e-6;
    public static final double WAIT_PRIORITY = 1.0e-6;

    /**
     * Holds the last value a subclass wrote in evaluatePriority; it reads as 0.0 until then.
     */
    protected double _priority;

    public abstract boolean equals(Object obj);

    public abstract int hashCode();

    public abstract boolean isValid(ActionOptionsTable threatTable, CombatExpert combatExpert,
            ObjectRegistry objectRegistry);

    public abstract boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable,
            CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException;

    public abstract double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable threatTable,
            ObjectRegistry objectRegistry, CombatExpert combatExpert);

    public abstract void evaluatePriority(ActionOptionsTable threatTable, CombatExpert combatExpert,
            ObjectRegistry objectRegistry);

    /**
     * Subclasses that keep per-turn state can override this hook; the base keeps none.
     */
    public void onEndTurn(CombatExpert combatExpert) {
        // Do nothing for the base class
    }

    public double getPriority() {
        return _priority;
    }

    /**
     * Shorthand for the step-0 overload, for actions that need one target selection.
     */
    protected static boolean emulateSingleTargetActionEvent(long actionSourceId, String actionId,
            long targetedGameObjectId, ObjectRegistry objectRegistry) {
        return emulateSingleTargetActionEvent(actionSourceId, actionId, 0, targetedGameObjectId, objectRegistry);
    }

    /**
     * Builds one selection event for step actionStep carrying the target id and passes it to the
     * engine. It returns true whatever the engine does with the event, so callers cannot tell a
     * rejected action from the result.
     */
    protected static boolean emulateSingleTargetActionEvent(long actionSourceId, String actionId, long actionStep,
            long targetedGameObjectId, ObjectRegistry objectRegistry) {

        BattleController controller = objectRegistry.lookupBattleController();
        BattleEngine engine = objectRegistry.lookupBattleEngine();

        // A new event id is drawn for every event sent.
        String eventId = controller.getNextEventId();
        SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(
                eventId, actionSourceId, actionId, actionStep, -1L, false, null,
                null, null, false, null, null, null, null, null, true);
        emulatedEvent.setSelectedGameObjectId(targetedGameObjectId);
        engine.processEvent(controller, emulatedEvent);

        return true;
    }

    /**
     * Same as the single-target emulation, but at step 0 with selected coordinates in place of a
     * target id; it also always returns true.
     */
    protected static boolean emulateSelectCoordinatesActionEvent(long actionSourceId, String actionId,
            Coordinates selectedCoordinates, ObjectRegistry objectRegistry) {

        BattleController controller = objectRegistry.lookupBattleController();
        BattleEngine engine = objectRegistry.lookupBattleEngine();

        String eventId = controller.getNextEventId();
        SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(
                eventId, actionSourceId, actionId, 0, -1L, false, null, null, null,
                false, null, null, null, null, null, true);

        emulatedEvent.setSelectedCoordinates(selectedCoordinates);
        engine.processEvent(controller, emulatedEvent);

        return true;
    }

    /**
     * A move is sent as the coordinate selection of the "Move-Melee" action at step 0.
     */
    protected static boolean emulateMoveEvent(long actionSourceId, Coordinates selectedCoordinates,
            ObjectRegistry objectRegistry) {
        return emulateSelectCoordinatesActionEvent(actionSourceId, "Move-Melee",
                selectedCoordinates, objectRegistry);
    }

    /**
     * Area actions take two selections: the same coordinates are sent at step 0 and again at step
     * 1, each as its own event with its own id.
     */
    protected static boolean emulateAreaSpellActionEvent(long actionSourceId, String actionId,
            Coordinates selectedCoordinates, ObjectRegistry objectRegistry) {

        BattleController controller = objectRegistry.lookupBattleController();
        BattleEngine engine = objectRegistry.lookupBattleEngine();

        String eventId = controller.getNextEventId();
        SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(
                eventId, actionSourceId, actionId, 0, -1L, false, null, null, null,
                false, null, null, null, null, null, true);

        emulatedEvent.setSelectedCoordinates(selectedCoordinates);
        engine.processEvent(controller, emulatedEvent);

        eventId = controller.getNextEventId();
        emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(eventId, actionSourceId, actionId, 1,
                -1L, false, null, null, null, false, null, null, null, null, null,
                true);

        emulatedEvent.setSelectedCoordinates(selectedCoordinates);
        engine.processEvent(controller, emulatedEvent);

        return true;
    }

    /**
     * Selects the target by id at step 0, then selects the target's coordinates at step 1. The
     * target is looked up only after the first event has been processed. If it is no longer on the
     * board at that point, the method returns false and the second event is never sent.
     */
    protected static boolean emulateChainTargetActionEvent(long actionSourceId, String actionId,
            long targetedGameObjectId, ObjectRegistry objectRegistry) {

        BattleController controller = objectRegistry.lookupBattleController();
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        BattleEngine engine = objectRegistry.lookupBattleEngine();

        String eventId = controller.getNextEventId();
        SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent1 = new SelectActionCoordinatesAndTargetInteractionEvent(
                eventId, actionSourceId, actionId, 0, -1L, false, null, null, null,
                false, null, null, null, null, null, true);
        emulatedEvent1.setSelectedGameObjectId(targetedGameObjectId);
        engine.processEvent(controller, emulatedEvent1);

        GameObject targetedGameObject;
        try {
            targetedGameObject = battleBoard.getGameObject(targetedGameObjectId);
        } catch (UnknownGameObjectException e) {
            return false;
        }

        eventId = controller.getNextEventId();
        SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent2 = new SelectActionCoordinatesAndTargetInteractionEvent(
                eventId, actionSourceId, actionId, 1, -1L, false, null, null, null,
                true, null, null, null, null, null, true);
        // These coordinates are read after the first event, so they reflect the board state that
        // event left behind.
        emulatedEvent2.setSelectedCoordinates(targetedGameObject.getCoordinates());
        engine.processEvent(controller, emulatedEvent2);

        return true;
    }

    /**
     * Uses the unit's own item on itself. Returns false when no attribute of that type is active
     * or it cannot be activated given the cached unblocked state; otherwise sends a step-0 event
     * targeting the unit itself.
     */
    protected static boolean emulateUsePotionIfAvailable(GameObject selectedGameObject, String potionItemType,
            CombatExpert combatExpert, ObjectRegistry objectRegistry) {

        // The active attribute is cast to SingleUseItemAttribute, so potionItemType must name an
        // attribute of that kind.
        SingleUseItemAttribute potionItemAttribute = (SingleUseItemAttribute) selectedGameObject
                .getActiveAttribute(potionItemType);

        if ((potionItemAttribute == null) || !potionItemAttribute.isActionActivateEnabled(selectedGameObject,
                combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry))) {

            return false;
        }
        return emulateSingleTargetActionEvent(selectedGameObject.getId(), potionItemType,
                selectedGameObject.getId(), objectRegistry);
    }

    /**
     * Picks a destination within reach of the target. The target's attack area is widened to its
     * attack range plus half the mover's size minus 0.25; for example, range 1 and size 2 give
     * 1.75. That area is intersected with the mover's cached move area, and the point nearest the
     * mover is chosen. Returns false when the areas do not overlap or no point is found; the move
     * event itself is sent without checking its result.
     */
    protected static boolean emulateMoveCloseEvent(GameObject selectedGameObject, GameObject targetGameObject,
            CombatExpert combatExpert, ObjectRegistry objectRegistry) {

        // Find coordinates near target game object
        AreaX targetCloseArea = new AreaX(targetGameObject
                .getAttackArea(targetGameObject.getAttackRange() + (selectedGameObject.getSize() / 2.0) - 0.25, 1.0));
        AreaX moveArea = combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry);
        targetCloseArea.intersect(moveArea);
        if (AreaHelper.isEmpty(targetCloseArea)) {
            return false;
        }

        // The search uses a 0.001 tolerance and has no upper distance limit; a null result is
        // still handled.
        Coordinates targetCoordinates = AreaHelper.closestCoordinatesOrNull(selectedGameObject.getCoordinates(),
                targetCloseArea, 0.001, Double.MAX_VALUE);
        if (targetCoordinates != null) {
            emulateMoveEvent(selectedGameObject.getId(), targetCoordinates, objectRegistry);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the first type in actionableAttributeTypes that is active on the source, so array
     * order sets preference. Returns 1.0 if that action is enabled and the target is targetable in
     * range, or 0.5 in that case when the source is invisible. Returns 0 otherwise, including when
     * no listed attribute is active or the target id is unknown.
     */
    protected double evaluateGameObjectValueInProjectInner(GameObject sourceGameObject, long targetGameObjectId,
            String[] actionableAttributeTypes, ObjectRegistry objectRegistry, CombatExpert combatExpert) {

        // An empty array throws instead of scoring 0, so callers must pass at least one type.
        if (actionableAttributeTypes.length == 0) {
            throw new IllegalArgumentException("actionableAttributeTypes empty");
        }

        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        try {

            ActionableAttribute actionableAttribute = null;
            for (String actionableAttributeType : actionableAttributeTypes) {
                actionableAttribute = (ActionableAttribute) sourceGameObject
                        .getActiveAttribute(actionableAttributeType);
                if (actionableAttribute != null) {
                    break;
                }
            }
            if (actionableAttribute == null) {
                return 0;
            }

            GameObject targetGameObject = battleBoard.getGameObject(targetGameObjectId);

            if (!actionableAttribute.isActionActivateEnabled(sourceGameObject,
                    combatExpert.getGameObjectUnblockedCached(sourceGameObject, objectRegistry))) {
                return 0;
            }

            // Check if this enemy is targetable in range
            GameObject[] targetableGameObjects = actionableAttribute.getTargetableGameObjectsInRange(sourceGameObject,
                    new GameObject[] { targetGameObject }, 0, objectRegistry);
            if (targetableGameObjects.length > 0) {

                // The evaluation will be smaller if the source is invisible
                if (sourceGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                    return 0.5;
                } else {
                    return 1.0;
                }
            } else {
                return 0;
            }

        } catch (UnknownGameObjectException e) {
            // Just ignore this case and do not attack
            return 0;
        }
    }

}
