/*
 * Reuses the parent's kill-unit scoring with lower stakes. The priority is a sixth of the
 * parent's, and per-object values keep the weak actions against resistant targets that the parent
 * zeroes.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.GameObject;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class AdvancedLowChanceKillUnitProject extends AdvancedKillUnitProject{
	
	public AdvancedLowChanceKillUnitProject(GameObject targetedGameObject){
		super(targetedGameObject);
	}
	
	@Override
	public String toString(){
		return "AdvancedLowChanceKillUnit " + _targetedGameObjectName;
	}	

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry){
		// The parent's full evaluation runs first, then this divides the stored _priority by 6 and
		// re-applies the floor. A vanished target therefore ends at 0.000005 here, not 0.0.
		super.evaluatePriority(actionOptionsTable, combatExpert, objectRegistry);
		double priority = _priority/6.0;
		priority = FastMath.max(priority, 0.000005); //we use the smallest value we can assert
		_priority = priority;
	}
	
	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Passing false disables the parent's zeroing of actions with threat 0.3 or less against
		// resistant targets.
		return evaluateGameObjectValueInProjectInner(gameObject, actionOptionsTable, objectRegistry, combatExpert, false);
	}

}
