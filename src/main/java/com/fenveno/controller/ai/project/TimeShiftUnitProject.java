/*
 * An AI project that casts a TimeShiftSpell on one threatening unit, known by its id. isValid
 * accepts the project only while that unit is present, alive, visible, not artillery, not
 * magic-immune, not already time-shifted and has a nonzero threat total. evaluatePriority scales
 * the unit's melee threat, and executeProject, after random holds, emulates a single-target cast
 * and then coordinates attacks. Candidate scoring is done by the base-class helper with the spell
 * type.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.TimeShift;
import com.fenveno.domain.attribute.TimeShiftSpell;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class TimeShiftUnitProject extends AIProject {

	/**
	 * Equality, hashing and every lookup use this id; the name is used only by toString.
	 */
	private final long _threatingGameObjectId;
	private final String _threatingGameObjectName;
	
	public TimeShiftUnitProject(GameObject threatingGameObject) {
		super();
		_threatingGameObjectId = threatingGameObject.getId();
		_threatingGameObjectName = threatingGameObject.getName();
	}

	public long getThreatingGameObjectId() {
		return _threatingGameObjectId;
	}
	
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, 
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		return evaluateGameObjectValueInProjectInner(gameObject, _threatingGameObjectId, new String[] {TimeShiftSpell.TYPE}, objectRegistry, combatExpert);
	}

	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject targetedGameObject;
		try {
			// A target that has left the board gets priority 0.
			targetedGameObject = battleBoard.getGameObject(_threatingGameObjectId);
		} catch (UnknownGameObjectException e) {
			_priority = 0;
			return;
		}
		// Example: melee threat 2 with attack points already spent gives 2 × 3 × 3 = 18, otherwise
		// 6, and either is then multiplied by the aggressive factor.
		double priority = actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_threatingGameObjectId);
		// Zero attack points now but more than zero at turn start means they have been spent this
		// turn.
		if (targetedGameObject.getAttackPoints() == 0 &&
				targetedGameObject.getInitTurnAttackPoints() > 0) {
			//Attack points have already been spent this turn
			priority *= 3;	
		}
		priority *= 3;
		priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();
		_priority = priority;
	}

	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		// An invisible caster mostly holds back, depending on Dice.checkFailure(0.9).
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true) && Dice.checkFailure(0.9)) {
			return false;
		}
		GameObject threatingGameObject;
		try {
			threatingGameObject = battleBoard.getGameObject(_threatingGameObjectId);
			// While the target can still move, a further Dice.checkFailure(0.3) roll may skip the
			// cast.
			if (threatingGameObject.getMovePoints() > 0) {
				if (Dice.checkFailure(0.3)) {
					return false;
				}				
			}
		} catch (UnknownGameObjectException e) {
			return false;
		}
		// Read before the cast and passed on to coordinateAttackForGameObjects.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), 
				TimeShiftSpell.TYPE, _threatingGameObjectId, objectRegistry);
		if (resultFinal) {
			//Coordinate the attack with other game objects
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		return resultFinal;
	}

	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject threatingGameObject;
		try {
			threatingGameObject = battleBoard.getGameObject(_threatingGameObjectId);
		} catch (UnknownGameObjectException e) {
			return false;	//Targeted game object may no longer be on battle board
		}
		if (threatingGameObject.isDead()) {
			return false;	//Targeted game object may be dead
		}
		if (threatingGameObject.hasActiveAttribute(Passive.TYPE, true)) {
			return false;
		}
		if (threatingGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
			return false;
		}
		if (threatingGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			return false;
		}
		if (combatExpert.evaluateIsArtilleryCached(threatingGameObject, objectRegistry)) {
			return false;
		}
		if (threatingGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
			return false;
		}
		if (threatingGameObject.hasActiveAttribute(TimeShift.TYPE, true)) {
			return false;	//Already time-shifted
		}
		// Any nonzero total, negative included, keeps the project valid.
		double threatCheck = actionOptionsTable.getTotalThreatSourceValueNonPassive(_threatingGameObjectId);
		if (threatCheck != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (_threatingGameObjectId ^ (_threatingGameObjectId >>> 32));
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
		TimeShiftUnitProject other = (TimeShiftUnitProject) obj;
		if (_threatingGameObjectId != other._threatingGameObjectId)
			return false;
		return true;
	}
	
	public String toString() {
		return "TimeShiftUnit " + _threatingGameObjectName;
	}
}
