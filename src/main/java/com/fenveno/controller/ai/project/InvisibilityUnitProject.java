/*
 * Plans casting InvisibilitySpell on one unit, kept only by id and name and looked up on the board
 * in each method. isValid rules out targets that are gone, dead, passive, unpainted, already
 * invisible, magic-immune, in stone form, paralysed or already threatening someone.
 * evaluatePriority scales the target's combat value by the threat against it. executeProject may
 * skip at random, refuses when an enemy is close to the target, then emulates the spell event and,
 * on success, has the combat expert coordinate attacks.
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
import com.fenveno.domain.attribute.InvisibilitySpell;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 * Casts InvisibilitySpell on one own unit that threatens no enemy this turn, so that it can close
 * in unseen. Equality and hash use only that unit's id.
 */
public class InvisibilityUnitProject extends AIProject {

	private final long _targetedGameObjectId;
	private final String _targetedGameObjectName;

	/**
	 * Only the id and name are copied; no reference to the game object is kept.
	 */
	public InvisibilityUnitProject(GameObject targetedGameObject) {
		_targetedGameObjectId = targetedGameObject.getId();
		_targetedGameObjectName = targetedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Delegates to the shared helper, passing the target id and the one spell type that this
		// project casts.
		return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId, new String[] { InvisibilitySpell.TYPE }, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			final GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

			// Stronger units are worth hiding more, and more so when enemies already threaten
			// them. For example, combat 2 and threat 3 give 2 * 4 = 8.
			double multiplierCombat = (combatExpert.evaluateMeleeCombatValueCached(targetedGameObject, false) / 10.0)
					+ (combatExpert.evaluateRangedCombatValueCached(targetedGameObject, false) / 10.0);
			// The +1.0 keeps an unthreatened target from scoring zero: with zero threat the
			// priority is just the combat multiplier.
			double priority = multiplierCombat * (actionOptionsTable.getTotalThreatTargetValueNonPassive(_targetedGameObjectId) + 1.0);
			// The result is scaled by the aggressive factor that the combat expert keeps in memory
			// for defensive projects.
			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

			_priority = priority;
		} catch (UnknownGameObjectException e) {
			// If the target is missing, the priority is zero.
			_priority = 0.0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		// Randomly skip this project now and then
		if (Dice.checkFailure(0.4)) {
			return false;
		}
		// Invisible casters mostly skip this project, since casting reveals them
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true) && Dice.checkFailure(0.9)) {
			return false;
		}
		try {
			// A unit next to an enemy would be revealed at once
			if (InvisibilitySelfUnitProject.isEnemyClose(battleBoard.getGameObject(_targetedGameObjectId), objectRegistry)) {
				return false;
			}
		} catch (UnknownGameObjectException e) {
			return false;
		}

		// This is read before the cast, so the coordination below gets the caster's state from
		// before it acts.
		final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		final boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), InvisibilitySpell.TYPE, _targetedGameObjectId, objectRegistry);
		// Attacks are coordinated only after the cast event succeeded; a failed cast returns false
		// with nothing else done.
		if (resultFinal) {
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			final GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

			// Each check below rejects the target for one condition; the first one that matches
			// ends the check.
			if (targetedGameObject.isDead())
				return false;
			if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true))
				return false;
			if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true))
				return false;
			if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
				return false;
			// Unlike the checks around it, this one calls the one-argument hasActiveAttribute.
			if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE))
				return false;
			if (targetedGameObject.hasActiveAttribute(StoneForm.TYPE, true))
				return false;
			if (targetedGameObject.hasActiveAttribute(Paralyzed.TYPE, true))
				return false;

			// A unit that can already attack has no need to hide
			if (actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId) > 0.0)
				return false;

			// A target that passes every check is valid.
			return true;
		} catch (UnknownGameObjectException e) {
			// An id no longer on the board makes the project invalid.
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by xoring its two halves; for example, id 5 gives 31 * 1
		// + 5 = 36.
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
		final InvisibilityUnitProject other = (InvisibilityUnitProject) obj;
		// Only the id is compared; the name does not affect equality.
		if (_targetedGameObjectId != other._targetedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Uses the name stored at construction, so no board lookup is needed.
		return "InvisibilityUnit " + _targetedGameObjectName;
	}
}
