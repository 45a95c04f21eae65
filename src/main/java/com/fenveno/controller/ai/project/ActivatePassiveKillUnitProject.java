package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.KillUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOption;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import org.apache.commons.math3.util.FastMath;

/**
 * This project is used to remove passive structures whose Passive attribute has "removeOnAttack" set.
 * Once this project has been completed, the game object will be removed from the board (due to the Passive Attribute "removeOnAttack"),
 * leading to the completion or drop of this project.
 */
public class ActivatePassiveKillUnitProject extends KillUnitProject {

    /**
     * @param targetedGameObject the game object we want to remove.
     */
    public ActivatePassiveKillUnitProject(GameObject targetedGameObject) {
        super(targetedGameObject);
    }

    @Override
    public String toString() {
        return "ActivatePassiveKillUnit " + _targetedGameObjectName;
    }

    /**
     * Half of the time the project is dropped (priority set to 0) instead of being executed.
     *
     * @param selectedGameObject  not null
     * @param actionOptionsTable  not null
     * @param combatExpert        not null
     * @param objectRegistry      not null
     * @return true if the action has completed the project.
     * @throws com.fenveno.controller.ai.exception.AIProjectExecutionException if the execution of the project failed.
     */
    @Override
    public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
        // A passed check zeroes the priority and reports the project as not completed, without
        // acting. Only a failed check runs the inherited attack, so about half the calls drop the
        // project, as the class comment describes.
        if (Dice.checkSuccess(0.5)) {
            _priority = 0;
            return false;
        } else {
            return super.executeProject(selectedGameObject, actionOptionsTable, combatExpert, objectRegistry);
        }
    }

    /**
     * Priority is based on the nearby units and on the target's combat value.
     *
     * @param actionOptionsTable not null
     * @param combatExpert       not null
     * @param objectRegistry     not null
     */
    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable,
                                 CombatExpert combatExpert,
                                 ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        BattleController controller = objectRegistry.lookupBattleController();
        // basically, look for any unit in radius, then evaluate
        double priority = 0;

        GameObject targetedGameObject;
        try {
            // A target no longer on the board gets priority 0 and skips the rest of the
            // evaluation.
            targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
        } catch (UnknownGameObjectException e) {
            _priority = 0;
            return;
        }

        // count enemy and allies nearby
        /**
         * let's see if a balance between some factor works here.
         * e.g, we would tend to like attacking a unit more if there are 1 more enemy than ally.
         */
        double ownUnitInfluenceStrength = 40.0;
        // One ally outweighs two enemies. This weight also sets the minimum priority further down.
        double enemyUnitInfluenceStrength = 20.0;

        // ideal range at which we would want to attack, may need tuning
        double passiveRange = combatExpert.evaluatePreferableDistanceCached(targetedGameObject, objectRegistry);
        // The search radius never goes below 8. With the 1.5 enlargement below, a preferable
        // distance of 6 becomes a radius of 12.
        if (passiveRange < 8) {
            // minimum range
            passiveRange = 8;
        }

        // enlarge the range if the target's coordinates are outside its move area
        AreaX moveArea = combatExpert.getGameObjectMoveAreaCached(targetedGameObject, objectRegistry);
        Coordinates impactCoordinates = targetedGameObject.getCoordinates();
        if (!moveArea.contains(impactCoordinates.getPoint2D(1))) {
            passiveRange = 1.5 * passiveRange;
        }
        // The radius is centred on the target's own coordinates, so the counts reflect units
        // around the target, not around the attacker.
        GameObject[] gameObjects = GameObjectHelper.getGameObjectsInRadius(impactCoordinates, null, passiveRange, objectRegistry);
        gameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);
        gameObjects = GameObjectHelper.filterByAttributes(gameObjects,
                new String[]{DontPaint.TYPE, Passive.TYPE}, true);
        gameObjects = GameObjectHelper.filterByInvisibleForTeam(gameObjects, controller.getTeamId(), true);
        // Both counts come from the same filtered set, split on the controller's team id.
        GameObject[] ownGameObjects = GameObjectHelper.filterByBattleTeamId(gameObjects, controller.getTeamId(), false);
        GameObject[] enemyGameObjects = GameObjectHelper.filterByBattleTeamId(gameObjects, controller.getTeamId(), true);

        /*
         * Having a enemy should increase priority, having friends decrease it.
         * The square root of the target's combat value is added as well.
         */
        priority = enemyGameObjects.length * enemyUnitInfluenceStrength
            - ownGameObjects.length * ownUnitInfluenceStrength
            + FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(targetedGameObject, true)
                            + combatExpert.evaluateRangedCombatValueCached(targetedGameObject, true));

        // The cut-off reuses the enemy weight. Example: two enemies (40) minus one ally (40) plus
        // sqrt(100) = 10 gives 10, which is below 20, so priority becomes 0. One enemy with a
        // combat value of 0 gives exactly 20 and is kept.
        if (priority < enemyUnitInfluenceStrength) {
            // below the threshold the project is not worth it
            priority = 0;
        }

        // Scaling comes after the cut-off, so a zeroed priority stays 0 whatever the aggressive
        // factor is.
        priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();
        _priority = priority;
    }

    @Override
    public double evaluateGameObjectValueInProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {

        double usefulness = 0;
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        // An invisible selected unit contributes nothing to this project.
        if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
            return 0;
        }

        GameObject targetedGameObject;
        try {
            targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
        } catch (UnknownGameObjectException e) {
            return 0;
        }
        ActionOption[] actionOptions = actionOptionsTable.getActionOptions(selectedGameObject.getId(), _targetedGameObjectId);
        if (actionOptions != null && actionOptions.length > 0) {
            // for now, take the best attack:
            boolean artilleryAttack = CombatExpert.isRangedAttack(actionOptions[0].getActionId(), selectedGameObject);

            if (artilleryAttack) {    // ranged attack range
                // The 1 in the denominator keeps the division defined when both combat values are
                // 0. Ranged attackers score 100 times the melee value: a combined value of 99
                // gives 10000 ranged and 100 melee.
                usefulness = 1E06 / (1 + combatExpert.evaluateRangedCombatValueCached(targetedGameObject, false) + combatExpert.evaluateMeleeCombatValueCached(targetedGameObject, false));
            } else {    // melee range
                usefulness = 10000.0 / (1 + combatExpert.evaluateRangedCombatValueCached(targetedGameObject, false) + combatExpert.evaluateMeleeCombatValueCached(targetedGameObject, false));
            }

            if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                usefulness /= 2;
            }

            return usefulness;
        }

        return 0;
    }

    @Override
    public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        try {
            GameObject gameObject = battleBoard.getGameObject(_targetedGameObjectId);
            if (gameObject.isDead()) return false;
            if (gameObject.hasActiveAttribute(DontPaint.TYPE, true))
                return false;
            if (gameObject.hasActiveAttribute(Invisibility.TYPE, true))
                return false;
            if (gameObject.getConversationAttributes().length > 0)
                return false; // give a chance to talk with this guy first?
            if (gameObject.getSetVariableAttributes().length > 0)
                return false; // skip units with a 'variable set' on them
            // only passives that are removed on attack
            Passive passive = (Passive) gameObject.getActiveAttribute(Passive.TYPE);
            // Only targets whose active Passive attribute removes them on attack are valid. A
            // missing Passive attribute also makes the project invalid.
            if (passive == null || !passive.isRemoveOnAttack()){
                return false;
            }
            return true;
        } catch (UnknownGameObjectException e) {
            return false;
        }
    }
}
