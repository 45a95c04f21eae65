/*
 * Plans to slow one target game object, whose id and name are captured at construction.
 * evaluatePriority scores it from the melee threat the target poses, minus threat on objects it
 * could still reach at half speed, then scales the result by cavalry, artillery, near-death and
 * aura factors. isValid drops the project once the target is gone, dead, slowed, immune or no
 * longer threatening. executeProject prefers MassSlowSpell over SlowSpell and runs it through the
 * base-class emulation helpers. Equality and hashing use only the target id, so two projects on
 * the same target are equal.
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
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MassSlowSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.SlowSpell;
import com.fenveno.domain.attribute.Slowed;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class SlowUnitProject
	extends AIProject {

	/**
	 * The id is kept instead of the object so each call re-fetches the current state from the
	 * board; an id that is no longer there surfaces as UnknownGameObjectException.
	 */
	private final long _targetedGameObjectId;
	/**
	 * Used only by toString, so the label still works after the target has left the board.
	 */
	private final String _targetedGameObjectName;

	public SlowUnitProject(GameObject targetedGameObject) {
		_targetedGameObjectId = targetedGameObject.getId();
		_targetedGameObjectName = targetedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Passes both slow spell types to the base helper, so a caster of either variant gets a
		// value in this project.
		return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId, new String[] {
			SlowSpell.TYPE, MassSlowSpell.TYPE }, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final BattleController controller = objectRegistry.lookupBattleController();
		try {
			final GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

			// sum the threat dealt by the threat table entries
			double totalMeleeThreat = actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_targetedGameObjectId);

			// subtract the threat on targets that are already within reach
			double reducedMeleeThreat = 0;
			// For each board object selected with the controller's team id, look up the target's
			// action options against that object.
			for (GameObject threatedgameObject : battleBoard.getGameObjects(true, controller.getTeamId())) {
				ActionOption[] actionOptions = actionOptionsTable.getActionOptions(_targetedGameObjectId, threatedgameObject.getId());
				if (actionOptions != null) {
					// Only the first option's action id is checked, and only melee-style actions
					// count here.
					if (actionOptions[0].getActionId().equals("Move-Melee") || actionOptions[0].getActionId().equals("Melee")) {
						// close enough to be attacked even when slowed
						if (threatedgameObject.distance2DTo(targetedGameObject) <= (targetedGameObject.getBattleSpeed() * 0.5) + threatedgameObject.getSize()) {
							// Reach test example: battle speed 6 and size 1 give 6 * 0.5 + 1 = 4,
							// so an object within 4 units is still reachable when slowed; its
							// threat is not prevented and is taken off the total.
							reducedMeleeThreat += actionOptions[0].getThreatValue();
						}
					}
				}
			}

			// Twice the threat that slowing would prevent; for example total 10 and reduced 4 give
			// 2 * 6 = 12, and if every threatened object is within reach the priority is 0.
			double priority = 2.0 * (totalMeleeThreat - reducedMeleeThreat);

			// cavalry preference
			if (combatExpert.evaluateIsCavalryCached(targetedGameObject, objectRegistry)) {
				// Continuing the example, a cavalry target doubles 12 to 24.
				priority *= 2.0;
			}

			// artillery non-preference
			if (combatExpert.evaluateIsArtilleryCached(targetedGameObject, objectRegistry)) {
				// An artillery target divides by ten, so 24 becomes 2.4 when both checks hold.
				priority /= 10.0;
			}

			if (targetedGameObject.isNearDeath()) {
				priority /= 2.0;
			}

			if (targetedGameObject.hasAuraAreaActionableAttribute()) {
				priority *= 1.5;
			}

			// take the global aggressive value into consideration
			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

			// The result goes into the inherited _priority field that the AI reads when ranking
			// projects.
			_priority = priority;
		}
		catch (UnknownGameObjectException e) {
			// A target no longer on the board gets zero priority instead of propagating the
			// exception.
			_priority = 0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
		throws AIProjectExecutionException {
		// Mass slow is checked first, so an object holding both spells always casts the mass
		// variant.
		if (selectedGameObject.hasActiveAttribute(MassSlowSpell.TYPE)) {
			// Invisibility is read before the cast and handed to attack coordination, which runs
			// only when the emulated action succeeded.
			final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
			final boolean resultFinal = emulateChainTargetActionEvent(selectedGameObject.getId(), MassSlowSpell.TYPE, _targetedGameObjectId, objectRegistry);
			if (resultFinal) {
				combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
			}
			return resultFinal;
		}
		else if (selectedGameObject.hasActiveAttribute(SlowSpell.TYPE)) {
			final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
			final boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), SlowSpell.TYPE, _targetedGameObjectId, objectRegistry);
			if (resultFinal) {
				combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
			}
			return resultFinal;
		}
		// The selected object has neither slow spell, so nothing is cast.
		return false;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// check if the targeted game object was killed, passivated, became invisible, slowed, ...
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			final GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			if (targetedGameObject.isDead()) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Slowed.TYPE)) {
				// An already slowed target is dropped, as are magic-immune and elemental targets
				// below.
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Elemental.TYPE)) {
				return false;
			}
			// threat might have decreased
			if (actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId) == 0) {
				// The target no longer has any non-passive threat, so slowing it has no purpose.
				return false;
			}
		}
		catch (UnknownGameObjectException e) {
			// exit silently, project is already dead
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the high and low 32 bits of the long id into one int, consistent with equals
		// comparing only that id.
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
		// Exact class comparison keeps a subclass instance from ever equalling this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SlowUnitProject other = (SlowUnitProject) obj;
		if (_targetedGameObjectId != other._targetedGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "SlowUnit " + _targetedGameObjectName;
	}
}
