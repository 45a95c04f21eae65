package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvisibilitySelfSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * AI project that casts the caster's own InvisibilitySelfSpell while no enemy stands close enough
 * to reveal it. It holds no state, so all instances are interchangeable.
 */
public class InvisibilitySelfUnitProject extends AIProject {

	@Override
	public double evaluateGameObjectValueInProject(GameObject selectedGameObject, ActionOptionsTable threatTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Value 0 when the unit has no InvisibilitySelfSpell or cannot activate it now (the spell
		// also refuses an already invisible unit), 1.0 otherwise.
		InvisibilitySelfSpell invisibilitySelfSpell = (InvisibilitySelfSpell) selectedGameObject.getActiveAttribute(InvisibilitySelfSpell.TYPE);
		if ((invisibilitySelfSpell == null)
				|| !invisibilitySelfSpell.isActionActivateEnabled(selectedGameObject, combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry))) {
			return 0.0;
		}
		return 1.0;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// Should hide before anything else
		_priority = INVISIBILITY_SELF_PRIORITY;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// A living enemy this close would reveal the unit at once.
		if (isEnemyClose(selectedGameObject, objectRegistry)) {
			return false;
		}
		return emulateSingleTargetActionEvent(selectedGameObject.getId(), InvisibilitySelfSpell.TYPE, selectedGameObject.getId(), objectRegistry);
	}

	/**
	 * True when a living, non-passive unit of another team stands within the distance at which
	 * invisibility is lost.
	 */
	static boolean isEnemyClose(GameObject gameObject, ObjectRegistry objectRegistry) {
		GameObject[] closeGameObjects = GameObjectHelper.getGameObjectsInRadius(gameObject.getCoordinates(), null,
				Invisibility.UNINVISIBLE_DISTANCE + (gameObject.getSize() / 2.0), objectRegistry);
		closeGameObjects = GameObjectHelper.filterByBattleTeamId(closeGameObjects, gameObject.getBattleTeamId(), true);
		closeGameObjects = GameObjectHelper.filterByDeadStatus(closeGameObjects, true);
		closeGameObjects = GameObjectHelper.filterByAttribute(closeGameObjects, Passive.TYPE, true);
		return closeGameObjects.length > 0;
	}

	@Override
	public boolean isValid(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		return true;
	}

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
		return "InvisibilitySelfUnit";
	}

}
