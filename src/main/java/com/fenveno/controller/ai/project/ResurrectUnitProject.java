/*
 * Plans the resurrection of one fallen allied unit, identified by the id captured at construction.
 * isValid accepts the plan only while that unit is on the board, belongs to the controller's team,
 * is dead and carries none of the excluded attributes. evaluatePriority weighs the unit's combat
 * values. executeProject rolls a failure chance from the unit's maximum hit points and then
 * emulates ResurrectionSpell from the chosen caster onto it. Each method re-fetches the unit from
 * the BattleBoard by id and treats UnknownGameObjectException as an invalid, zero-priority or
 * failed plan.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.ResurrectionSpell;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class ResurrectUnitProject extends AIProject {

	/**
	 * Identity of the plan: equals and hashCode use only this id, so two projects for the same
	 * dead unit are equal.
	 */
	private final long _deadGameObjectId;
	/**
	 * Kept only for toString, so the label needs no board lookup.
	 */
	private final String _deadGameObjectName;
	
	public ResurrectUnitProject(GameObject deadGameObject) {
		super();
		_deadGameObjectId = deadGameObject.getId();
		_deadGameObjectName = deadGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject selectedGameObject, ActionOptionsTable threatTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Scoring is delegated to the shared base-class helper, with the dead unit as target and
		// ResurrectionSpell as the required ability.
		return evaluateGameObjectValueInProjectInner(selectedGameObject, _deadGameObjectId, new String[] {ResurrectionSpell.TYPE}, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		try {
			GameObject deadGameObject = battleBoard.getGameObject(_deadGameObjectId);
			
			// Melee value counts four times as much as ranged value: melee 10 and ranged 40 give
			// 2.0 + 2.0 = 4.0 before the aggressiveness factor.
			double priority = (combatExpert.evaluateMeleeCombatValueCached(deadGameObject, true) / 5.0) + (combatExpert.evaluateRangedCombatValueCached(deadGameObject, true) / 20.0);
			
			// Scaled by the factor for defensive projects, so 4.0 with a factor of 1.5 gives 6.0.
			priority = priority * combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			
			_priority = priority;
		} catch (UnknownGameObjectException ugoe) {
			_priority = 0.0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		//Check probability of failure
		try {
			GameObject deadGameObject = battleBoard.getGameObject(_deadGameObjectId);
			
			// Units with low maximum hit points are harder to raise: a maximum of 1 gives 0.75, 2
			// gives 0.5, and 4 or more gives 0 after the clamp below.
			double failureRate = 1.0 - (deadGameObject.getBattleMaxHitPoints() / 4.0);
			if (failureRate < 0.0) {
				failureRate = 0.0;
			}
			
			// A failed roll ends the attempt without emulating the spell or coordinating attacks.
			if (Dice.checkFailure(failureRate)) {
				return false;
			}
		} catch (UnknownGameObjectException ugoe) {
			return false;
		}
		
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), ResurrectionSpell.TYPE, _deadGameObjectId, objectRegistry);
		
		if (resultFinal == true) {
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();
		
		try {
			GameObject deadGameObject = battleBoard.getGameObject(_deadGameObjectId);
			
			// Only units of the team this controller plays are raised.
			if (controller.getTeamId().equals(deadGameObject.getBattleTeamId()) == false) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(Passive.TYPE, true) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(DontPaint.TYPE, true) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(Invisibility.TYPE, true) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(Undead.TYPE) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(Demon.TYPE) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(StoneForm.TYPE, true) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(Construct.TYPE) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(Plant.TYPE) == true) {
				return false;
			}
			
			if (deadGameObject.hasActiveAttribute(Elemental.TYPE) == true) {
				return false;
			}
			
			// After all exclusions, the plan holds only while the unit is dead; once the unit is
			// alive again, the plan becomes invalid.
			if (deadGameObject.isDead() == true) {
				return true;
			} else {
				return false;
			}
		} catch (UnknownGameObjectException ugoe) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, so id 5 gives 31 + 5 = 36.
		result = prime * result + (int) (_deadGameObjectId ^ (_deadGameObjectId >>> 32));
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		ResurrectUnitProject other = (ResurrectUnitProject) obj;
		if (_deadGameObjectId != other._deadGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "ResurrectUnit " + _deadGameObjectName;
	}
	
}
