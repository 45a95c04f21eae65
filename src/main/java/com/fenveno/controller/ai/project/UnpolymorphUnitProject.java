/*
 * Lets one polymorphed unit cast UnpolymorphSpell on itself. Only the stored unit gets value 1 in
 * evaluateGameObjectValueInProject, every other unit gets 0, and executeProject uses the selected
 * unit's own id as both caster and target. Priority is a fixed tiny constant. isValid drops the
 * project when the unit is gone, dead, passive, DontPaint, invisible, under DragonPolymorph, or
 * facing any melee threat as a target. Equality and hashing use the stored id alone, and the name
 * is kept only for toString.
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
import com.fenveno.domain.attribute.DragonPolymorph;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.UnpolymorphSpell;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 * Lets a single polymorphed unit cast unpolymorph on itself.
 */
public class UnpolymorphUnitProject extends AIProject {
	/**
	 * Key for board lookups, the threat table, equals and hashCode.
	 */
	private final long _polymorphedGameObjectId;
	private final String _polymorphedGameObjectName;

	public UnpolymorphUnitProject(GameObject woundedGameObject) {
		_polymorphedGameObjectId = woundedGameObject.getId();
		_polymorphedGameObjectName = woundedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Units other than the stored one score 0 for this project.
		if (gameObject.getId() != _polymorphedGameObjectId) { return 0.0; }
		return 1.0;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// The constant does not depend on board or threat state.
		_priority = 0.000008;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// Randomly skip the project on some turns.
		if (Dice.checkFailure(0.7)) {
			return false;
		}

		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

		// Caster and target are the same id, so the spell is cast on the selected unit itself.
		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), UnpolymorphSpell.TYPE,
				selectedGameObject.getId(), objectRegistry);
		if (resultFinal) {
			// Attack coordination runs only after the cast succeeds, and it gets the invisibility
			// read before casting.
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		return resultFinal;
	}

	public long getPolymorphedGameObjectId() {
		return _polymorphedGameObjectId;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject vunerableGameObject = battleBoard.getGameObject(_polymorphedGameObjectId);
			if (vunerableGameObject.isDead()) {
				return false;
			}

			if (vunerableGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}

			if (vunerableGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}

			if (vunerableGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}

			// A unit under DragonPolymorph is excluded.
			if (vunerableGameObject.hasActiveAttribute(DragonPolymorph.TYPE)) {
				return false;
			}

			// Only when the unit is not targeted by melee attacks
			if (actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(_polymorphedGameObjectId) > 0) {
				return false;
			}

			return true;
		} catch (UnknownGameObjectException e) {
			// Game object is no longer on the board
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// XOR of the id's two 32-bit halves, consistent with equals comparing only the id.
		result = prime * result + (int) (_polymorphedGameObjectId ^ (_polymorphedGameObjectId >>> 32));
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
		UnpolymorphUnitProject other = (UnpolymorphUnitProject) obj;
		if (_polymorphedGameObjectId != other._polymorphedGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "UnpolymorphUnit " + _polymorphedGameObjectName;
	}
}
