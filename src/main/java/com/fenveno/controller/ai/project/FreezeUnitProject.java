/*
 * Scores and carries out casting RuneOfFreezeSpell on one enemy game object, which is identified
 * by id and looked up again on the board for each check. isValid rules out targets that are
 * unknown, dead, passive, DontPaint, invisible, already frozen, magic-immune, elemental, or have
 * zero non-passive threat. evaluatePriority builds a score from the threat totals in
 * ActionOptionsTable, lowering it for own units the target could reach by melee anyway.
 * executeProject emulates the spell and, only if that succeeds, asks CombatExpert to coordinate
 * follow-up attacks. Equality and hashing use only the target id, so two projects against the same
 * target are interchangeable.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOption;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.RuneOfFreezeSpell;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class FreezeUnitProject extends AIProject {
    
    /**
     * Only the id is stored; the live GameObject is fetched from the BattleBoard whenever it is
     * needed, so an id that is no longer on the board raises UnknownGameObjectException.
     */
    private final long _targetedGameObjectId;
    /**
     * Used only for toString.
     */
    private final String _targetedGameObjectName;
    
    public FreezeUnitProject(GameObject targetedGameObject) {
        _targetedGameObjectId = targetedGameObject.getId();
        _targetedGameObjectName = targetedGameObject.getName();
    }
    
    @Override
    public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
        // Uses the shared scoring helper with the freeze rune as the required spell type.
        return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId, new String[]{RuneOfFreezeSpell.TYPE}, objectRegistry, combatExpert);
    }

    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
        double priority;
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        BattleController controller = objectRegistry.lookupBattleController();
        try {
            GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
            
            double totalMeleeThreat = actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_targetedGameObjectId);
            
            //
            // Melee threat against own units close enough to be reached anyway
            //
            
            double reducedMeleeThreat = 0.0;
            // Sums the first-option threat for each unit returned for the controller's team that
            // the target can melee (action "Melee" or "Move-Melee") and that is within 0.7 ×
            // target battle speed + the unit's size. For example, speed 10 and size 1 give a reach
            // of 8. The first array element is read without a length check, so a non-null array
            // must be non-empty.
            for (GameObject threatedgameObject : battleBoard.getGameObjects(true, controller.getTeamId())) {
                ActionOption[] actionOptions = actionOptionsTable.getActionOptions(_targetedGameObjectId, threatedgameObject.getId());
                if ((actionOptions != null) &&
                      (
                       (actionOptions[0].getActionId().equals("Move-Melee") || 
                        actionOptions[0].getActionId().equals("Melee"))
                      )
                      && 
                      (threatedgameObject.distance2DTo(targetedGameObject) <= (targetedGameObject.getBattleSpeed() * 0.7 + threatedgameObject.getSize()))) {
                    reducedMeleeThreat += actionOptions[0].getThreatValue();
                }
            }
            
            // Source threats are weighted 1.5 and target threats 1.0, then averaged over four.
            // Example: melee source 10, ranged source 2, melee target 6, ranged target 0 gives (15
            // + 3 + 6 + 0) / 4 = 6.
            priority = 1.5 * actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_targetedGameObjectId) +
                       1.5 * actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(_targetedGameObjectId) +
                       1.0 * actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(_targetedGameObjectId) + 
                       1.0 * actionOptionsTable.getTotalRangedAttackThreatTargetValueNonPassive(_targetedGameObjectId);
            
            priority = priority / 4.0;
            
            // Continuing the example with total melee threat 10 and reduced threat 4: 2 × (10 − 4
            // + 6) = 24, which becomes 48 if the target is judged cavalry, before the
            // aggressiveness factor is applied.
            priority = 2 * (totalMeleeThreat - reducedMeleeThreat + priority);
            
            if (combatExpert.evaluateIsCavalryCached(targetedGameObject, objectRegistry)) {
                priority *= 2;
            }

            // for defensive AI settings
            priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

            _priority = priority;

            
        } catch (UnknownGameObjectException e) {
            // A target that has vanished from the board gets zero priority.
            _priority = 0;
        }
    }

    @Override
    public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
        // Invisibility is sampled before the spell is emulated, and that value is what is handed
        // to coordinateAttackForGameObjects.
        boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
        
        boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), RuneOfFreezeSpell.TYPE, _targetedGameObjectId, objectRegistry);
        if (resultFinal) {
            combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
        }
        return resultFinal;
    }

    @Override
    public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        try {
            GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
            if (targetedGameObject.isDead()) return false;
            if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true)) return false;
            if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) return false;
            if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) return false;
            if (targetedGameObject.hasActiveAttribute(Frozen.TYPE, true)) return false;
            if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) return false;
            if (targetedGameObject.hasActiveAttribute(Elemental.TYPE)) return false;

            // A target that poses no non-passive threat is not worth freezing.
            return actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId) != 0;
        } catch (UnknownGameObjectException e) {
            return false;
        }
    }

    
    
    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves.
        result = prime * result + (int) (_targetedGameObjectId ^ (_targetedGameObjectId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FreezeUnitProject other = (FreezeUnitProject) obj;
        if (_targetedGameObjectId != other._targetedGameObjectId)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SlowUnit "+_targetedGameObjectName;
    }
}
