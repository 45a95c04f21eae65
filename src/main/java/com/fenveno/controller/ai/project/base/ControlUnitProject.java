/*
 * AI plan for using the action named by _controlAttributeType on one enemy unit that carries
 * _targetedUnitAttributeType. isValid screens the target through an ordered list of exclusions.
 * evaluatePriority ranks the target by its threat, its combat strength and its nearness to enemy
 * artillery. executeProject rolls a distance-based failure chance, moves the acting unit near the
 * target and sends the action. The target is stored by id and looked up on the BattleBoard in each
 * method, so a target that has left the board scores 0 or fails.
 */
package com.fenveno.controller.ai.project.base;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MindSpellsImmunity;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

/**
 * Subclasses supply both attribute type names; equality and hashing depend only on the target id
 * and the concrete class.
 */
public abstract class ControlUnitProject extends AIProject {

    protected final long _targetedGameObjectId;
    protected final String _targetedGameObjectName;
    protected final String _controlAttributeType;
    protected final String _targetedUnitAttributeType;

    /**
     * Only the target's id and name are kept, not the object, so each later call works on the
     * current board state.
     */
    public ControlUnitProject(GameObject targetedGameObject, String controlAttributeType,
            String targetedUnitAttributeType) {

        _targetedGameObjectId = targetedGameObject.getId();
        _targetedGameObjectName = targetedGameObject.getName();
        _controlAttributeType = controlAttributeType;
        _targetedUnitAttributeType = targetedUnitAttributeType;
    }

    /**
     * Scores a candidate actor with the shared inner scoring, restricted to the one control action
     * type.
     */
    @Override
    public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable threatTable,
            ObjectRegistry objectRegistry, CombatExpert combatExpert) {
        return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId,
                new String[] { _controlAttributeType }, objectRegistry, combatExpert);
    }

    /**
     * Priority is (multiplierCombat + 1) * (multiplierThreat + multiplierPosition + 1), times the
     * aggressive factor from memory. The +1 terms stop a zero combat value or zero threat from
     * zeroing the product. Example: melee 30 and ranged 20 give 3 + 2 = 5; threat 2 and an
     * influence of 40 give (40/20)^2 = 4. That makes 6 * 7 = 42 before the factor.
     */
    @Override
    public void evaluatePriority(ActionOptionsTable threatTable, CombatExpert combatExpert,
            ObjectRegistry objectRegistry) {

        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        BattleController controller = objectRegistry.lookupBattleController();

        try {
            GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

            double multiplierThreat = threatTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId);

            // Stronger targets in melee and ranged combat are worth more
            double multiplierCombat = ((combatExpert.evaluateMeleeCombatValueCached(targetedGameObject, true) / 10.0)
                    + (combatExpert.evaluateRangedCombatValueCached(targetedGameObject, true) / 10.0));

            // Dead targets are worth less
            if (targetedGameObject.isDead()) {
                // A dead target keeps a fifth of its combat multiplier, so 5 becomes 1.
                multiplierCombat /= 5.0;
            }

            // Artillery candidates are drawn from units filtered by the controller's team id, by
            // dead status and by the Passive, DontPaint and Invisibility attributes. They are then
            // sorted by id so the lists below come out in the same order on each call.
            GameObject[] enemyGameObjects = battleBoard.getGameObjects();
            enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, controller.getTeamId(), true);
            enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
            enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects,
                    new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);
            enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
            GameObjectHelper.sortById(enemyGameObjects);

            List<GameObject> enemyArtilleryGameObjectsList = new ArrayList<GameObject>();
            List<Double> enemyArtilleryInfluencesList = new ArrayList<Double>();
            for (GameObject enemyGameObject : enemyGameObjects) {
                // Each artillery unit's ranged combat value becomes the strength of its
                // attraction.
                if (combatExpert.evaluateIsArtilleryCached(enemyGameObject, objectRegistry)) {
                    enemyArtilleryGameObjectsList.add(enemyGameObject);
                    enemyArtilleryInfluencesList
                            .add(combatExpert.evaluateRangedCombatValueCached(enemyGameObject, false));
                }
            }

            ValuesMap enemyAttractorInfluenceMap = combatExpert.getGameObjectAttractorsInfluenceMapCached(
                    enemyArtilleryGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY),
                    enemyArtilleryInfluencesList.toArray(new Double[0]), 0.7, objectRegistry);

            // Targets close to enemy artillery units get a higher priority
            double multiplierPosition = FastMath
                    .pow(enemyAttractorInfluenceMap.getValueAtCoordinates(targetedGameObject.getCoordinates()) / 20.0,
                            2.0);

            double priority = (multiplierCombat + 1) * (multiplierThreat + multiplierPosition + 1);
            priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();

            _priority = priority;

        } catch (UnknownGameObjectException e) {
            // A target that is gone from the board drops to priority 0.
            _priority = 0;
        }

    }

    /**
     * Runs a failure roll, then a move near the target, then the control action. It returns false
     * at the first step that does not go through. The combat expert is told of the attack only
     * after the action is sent.
     */
    @Override
    public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable,
            CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {

        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        try {
            GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

            double distance = targetedGameObject.distance2DTo(selectedGameObject);

            // The failure rate grows with the distance to the target
            double failureRate = 0.1 + (distance / 14.0);
            if (failureRate > 0.95) {
                failureRate = 0.95;
            }
            if (Dice.checkFailure(failureRate)) {
                // Failed roll, skip this project
                return false;
            }

            // This is read before any event is sent, so coordination receives the invisibility the
            // unit had before it moved and acted.
            boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

            boolean result = emulateMoveCloseEvent(selectedGameObject, targetedGameObject, combatExpert, objectRegistry);
            if (!result) {
                return false;
            }

            // The single-target emulation always returns true, so coordination runs whenever this
            // point is reached.
            boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), _controlAttributeType,
                    _targetedGameObjectId, objectRegistry);
            if (resultFinal) {
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            }
            return resultFinal;

        } catch (UnknownGameObjectException e) {
            return false;
        }
    }

    /**
     * Accepts the target only if it is on the board, is not on the controller's team and carries
     * _targetedUnitAttributeType, with none of the listed exclusions. The first exclusion that
     * matches returns false.
     */
    @Override
    public boolean isValid(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {

        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        BattleController controller = objectRegistry.lookupBattleController();

        try {
            // 1) it cannot be Passive,
            GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

            if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true)) {
                return false;
            }
            // 2) it must not have DontPaint
            if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
                return false;
            }
            // 3) it must not have Invisibility
            if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                return false;
            }

            // 4) Must be enemy unit
            if (controller.getTeamId().equals(targetedGameObject.getBattleTeamId())) {
                return false;
            }

            // 5) Must not be Hero
            if (targetedGameObject.hasActiveAttribute(Hero.TYPE, true)) {
                return false;
            }

            // 6) Must not be PlotArmor
            if (targetedGameObject.hasActiveAttribute(PlotArmor.TYPE, true)) {
                return false;
            }

            // 7) Must not be MagicImmunity
            if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
                return false;
            }

            // 8) Must not be MindSpellsImmunity
            if (targetedGameObject.hasActiveAttribute(MindSpellsImmunity.TYPE)) {
                return false;
            }

            // 9) Must not be StoneForm
            if (targetedGameObject.hasActiveAttribute(StoneForm.TYPE, true)) {
                return false;
            }

            // 10) Must not be Intoxicated
            if (targetedGameObject.hasActiveAttribute(Intoxicated.TYPE)) {
                return false;
            }

            // 11) Must not be protected by divine shield
            if (targetedGameObject.hasActiveAttribute(DivineShield.TYPE, true)) {
                return false;
            }

            // 12) Must have the targeted unit attribute
            if (targetedGameObject.hasActiveAttribute(_targetedUnitAttributeType)) {
                return true;
            } else {
                return false;
            }

        } catch (UnknownGameObjectException e) {
            return false;
        }

    }

    /**
     * Folds the 64-bit id into an int the same way Long.hashCode does, in step with equals, which
     * also looks only at the id.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (_targetedGameObjectId ^ (_targetedGameObjectId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match means different subclasses aimed at the same target are never
        // equal. Two instances of one subclass with the same target are equal whatever their
        // attribute types.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ControlUnitProject other = (ControlUnitProject) obj;
        if (_targetedGameObjectId != other._targetedGameObjectId) {
            return false;
        }
        return true;
    }

}
