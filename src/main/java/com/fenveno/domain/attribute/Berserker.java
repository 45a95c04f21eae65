/*
 * Makes a unit attack automatically: actionActivate keeps emulating melee attacks on random nearby
 * enemies until none remain or an iteration cap is reached. With a duel enemy name set, only that
 * enemy can be attacked. The attribute removes itself and resets the unit's points once that enemy
 * is no longer a valid target. _isTriggered records whether this activation made at least one
 * attack; it decides how points are restored when a duel ends. The attribute is dropped whenever
 * the unit also has NoMeleeAttack.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;

import java.util.Random;
import java.util.Set;

public class Berserker extends Attribute {

    public static final String TYPE = Berserker.class.getSimpleName();

    private static final long serialVersionUID = -7908674488578119951L;
    /**
     * One Random instance is shared by every Berserker and is used only to pick among several
     * valid targets.
     */
    private static final Random random = RandomHelper.createRandom();
    /**
     * When null or blank, the attribute is not a duel; getDuelEnemyName turns null into an empty
     * string.
     */
    private final String _duelEnemyName;
    /**
     * Reset at the start of each activation and set once any target is found, so it reflects only
     * the latest activation.
     */
    private boolean _isTriggered = false;
    /**
     * The no-argument form creates a non-duel berserker, as item-granted copies do.
     */
    public Berserker() {
        this(null);
    }

    @Override
    public String getAttributeString() {
        // For a non-duel berserker this yields the type followed by a comma and an empty name.
        return getType() + "," + getDuelEnemyName();
    }

    public Berserker(String duelEnemyName) {
        super(30, 10050, 600, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
        _duelEnemyName = duelEnemyName;
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        // Having NoMeleeAttack forces removal no matter what the base class decides.
        if (currentAttributeTypes.contains(NoMeleeAttack.TYPE)) {
            return true;
        }

        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public String getDescriptionHtml() {
        return getAutoAttacksInMeleeDescription() +
                "<i>Unit is not fully controllable.</i><br>" +
                "<i>Its uncontrolled behaviour may result in its own death!</i><br>";
    }

    @Override
    public String getNameString() {
        return "Berserker";
    }

    @Override
    public String getInfoString() {
        return getNameString() + (isDuel() ? " (duel)" : "");
    }

    public boolean isTriggered() {
        return _isTriggered;
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
        // Returns without acting if the battle is over, the unit is dead, Paralyzed or in
        // StoneForm, or has no attack points left.
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

        if (gameFlow.isBattleOver()) {
            // Battle is over, nothing to do
            return;
        }

        if (actionSource.isDead()
                || actionSource.hasActiveAttribute(Paralyzed.TYPE, true)
                || actionSource.hasActiveAttribute(StoneForm.TYPE, true)) {
            // Action source is not in state to perform attack
            return;
        }

        if (actionSource.getAttackPoints() <= 0) {
            return;
        }

        boolean animationPlayed = false;
        _isTriggered = false;
        // The active-attribute cache is cleared here and again when the unit triggers, so later
        // checks see the current _isTriggered state.
        actionSource.invalidateActiveAttributesCache();

        // Targets are worked out again on every pass, because the previous emulated attack may
        // have killed a unit or moved this one. The search radius is the attack range plus 0.2;
        // for example, a range of 1 gives 1.2.
        for (int i = 0; i < 20; ++i) {// 20 berserker actions limit for preventing infinite loop

            // Find all objects in melee distance
            GameObject[] targetableGameObjects = GameObjectHelper.getGameObjectsInRadius(actionSource.getCoordinates(),
                    null,
                    actionSource.getAttackRange() + 0.2, objectRegistry);
            targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
            targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);

            // Can't attack Passive
            targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Passive.TYPE, true);

            // Can't attack hidden objects
            targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, DontPaint.TYPE, true);

            // Can't attack invisible objects
            targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(),
                    true);

            // Can't attack team members
            targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(),
                    true);

            // The duel enemy is looked up by name each pass, and the target list is narrowed to
            // that object.
            if (isDuel()) {
                GameObject duelEnemy = battleBoard.getGameObjectByNameOrOriginalName(getDuelEnemyName(), null, -1, true, true);
                targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, duelEnemy, false);

                // No valid duel target ends the duel. If the unit attacked during this activation,
                // its attack points drop to 0 while move points return to the turn's starting
                // value. Otherwise both attack and move points return to their starting values.
                if (targetableGameObjects.length == 0) {
                    // Duel is over
                    actionSource.removeActiveAttribute(TYPE);

                    if (_isTriggered) {
                        actionSource.setAttackPoints(0);
                        actionSource.setMovePoints(actionSource.getInitTurnMovePoints());
                    } else {
                        actionSource.setAttackPoints(actionSource.getInitTurnAttackPoints());
                        actionSource.setMovePoints(actionSource.getInitTurnMovePoints());
                    }

                    // Update board for the GameObject
                    GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
                    engine.processEventOnAllControllers(updateEvent);

                    // Broadcast info about the end of the duel
                    TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " ends duel!", objectRegistry);
                    return;
                }
            }

            if (targetableGameObjects.length > 0) {
                // Potential targets found
                _isTriggered = true;
                actionSource.invalidateActiveAttributesCache();

                // The animation and the "goes berserker" message appear at most once per
                // activation, however many attacks follow.
                if (!animationPlayed) {
                    // Play berserker animation.
                    AnimationEvent animationEvent = gameEventFactory.createBerserkerGameObjectAnimationEvent(actionSource.getId());
                    engine.processEventOnAllControllers(animationEvent);

                    // Broadcast info about going Berserker
                    TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " goes berserker!", objectRegistry);

                    animationPlayed = true;
                }

                // Random enemy if there are many
                int index = random.nextInt(targetableGameObjects.length);

                // Emulate Berserker attack
                String eventId = controller.getNextEventId();
                // The attack goes through the engine as a normal "Move-Melee" selection event,
                // using the loop counter as the step, so it follows the same rules as a
                // player-chosen attack.
                SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(eventId, actionSource.getId(),
                        "Move-Melee", i, -1, true, null, null, null, false, null, null, null, null, null, true);
                emulatedEvent.setSelectedGameObjectId(targetableGameObjects[index].getId());
                engine.processEvent(controller, emulatedEvent);
            } else {
                // No more targets to attack
                break;
            }
        }

    }

    /**
     * True only when the name has non-whitespace text; null counts as empty because of
     * getDuelEnemyName.
     */
    public boolean isDuel() {
        return StringHelper.nonEmptyTrimmed(getDuelEnemyName());
    }

    public String getDuelEnemyName() {
        if (_duelEnemyName == null) {
            return "";
        }

        return _duelEnemyName;
    }

}
