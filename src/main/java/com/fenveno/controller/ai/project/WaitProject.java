package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.GameObject;
import com.fenveno.utils.ObjectRegistry;

/**
 * Last resort: a unit that no other project could use holds its position for the rest of the
 * turn. Executing sends no event; the controller only marks the unit as used.
 */
public class WaitProject extends AIProject {

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// fixed, lowest priority
		_priority = WAIT_PRIORITY;
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		return 1;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// wait
		return true;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		return true;
	}

	/**
	 * A constant hash matches equals, which treats every instance of this class as equal.
	 */
	@Override
	public int hashCode() {
		return 1;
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
		return true;
	}

	@Override
	public String toString() {
		return "Wait";
	}
}
