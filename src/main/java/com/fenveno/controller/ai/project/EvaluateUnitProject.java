/*
 * Ranks one unit, stored by id, by its combat worth without ever acting on it. Priority is the sum
 * of its melee and ranged combat values, executeProject always returns false, and no object gains
 * value from the project. isValid only requires the unit to be found on the board and alive.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class EvaluateUnitProject extends AIProject {

	/**
	 * Looked up on the board on each call; an unknown id gives zero priority and an invalid
	 * project.
	 */
	private final long _evaluatedGameObjectId;
	private final String _evaluatedGameObjectName;
	
	public EvaluateUnitProject(GameObject evaluatedGameObject) {
		super();
		_evaluatedGameObjectId = evaluatedGameObject.getId();
		_evaluatedGameObjectName = evaluatedGameObject.getName();
	}
	
	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		return 0.0d;
	}
	
	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject evaluatedGameObject = battleBoard.getGameObject(_evaluatedGameObjectId);
			
			// Example: a unit worth 5 in melee and 3 at range gets priority 8, with no aggressive
			// factor applied.
			_priority = combatExpert.evaluateMeleeCombatValueCached(evaluatedGameObject, true) + combatExpert.evaluateRangedCombatValueCached(evaluatedGameObject, true);
		} catch (UnknownGameObjectException e) {
			_priority = 0.0d;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// Always declines, so the project serves only through its priority.
		return false;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject evaluatedGameObject = battleBoard.getGameObject(_evaluatedGameObjectId);
			if (evaluatedGameObject.isDead()) {
				return false;
			}
			
			return true;
		} catch (UnknownGameObjectException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int. Like equals, it uses the id alone and ignores the name.
		result = prime * result + (int) (_evaluatedGameObjectId ^ (_evaluatedGameObjectId >>> 32));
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
		EvaluateUnitProject other = (EvaluateUnitProject) obj;
		if (_evaluatedGameObjectId != other._evaluatedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EvaluateUnit " + _evaluatedGameObjectName;
	}
}
