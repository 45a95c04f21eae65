/*
 * Plans for one singer to cast SongOfSirenSpell as an area spell centred on its own coordinates.
 * evaluatePriority adds up a tenth of the combat value of every targetable object in blast range
 * not yet under SongOfSiren, then scales the total by the neutral aggressive factor.
 * executeProject applies random checks before casting, and isValid tracks only the singer's own
 * state. Equality and hashing use only the singer id, so one singer maps to one such project.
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
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.SongOfSiren;
import com.fenveno.domain.attribute.SongOfSirenSpell;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 * Project for casting the song of siren spell
 * 
 */
public class SongOfSirenUnitProject
	extends AIProject {

	/**
	 * The singer is re-fetched by id on every call; an id no longer on the board leads to
	 * UnknownGameObjectException.
	 */
	private final long _singerGameObjectId;
	private final String _singerGameObjectName;

	public SongOfSirenUnitProject(GameObject singerGameObject) {
		_singerGameObjectId = singerGameObject.getId();
		_singerGameObjectName = singerGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry,
		CombatExpert combatExpert) {
		// only the singer is worth anything in that project
		if (gameObject.getId() == _singerGameObjectId) {
			// Only the singer can carry out the cast, so every other object contributes nothing to
			// this project.
			return 1.0;
		}
		return 0.0;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			final GameObject prayerGameObject = battleBoard.getGameObject(_singerGameObjectId);
			final AreaActionableAttribute songSpell =
				(AreaActionableAttribute) prayerGameObject.getActiveAttribute(SongOfSirenSpell.TYPE);
			// Priority is computed only when the singer holds the spell and activation is enabled
			// for its current unblocked state; otherwise it is 0.
			if (songSpell != null
				&& songSpell.isActionActivateEnabled(prayerGameObject,
					combatExpert.getGameObjectUnblockedCached(prayerGameObject, objectRegistry))) {

				final GameObject[] targetableGameObjects =
					songSpell
						.getTargetableGameObjectsInRange(prayerGameObject, null, songSpell.getBlastRange(), objectRegistry);
				double priority = 0.0;
				for (GameObject targetableGameObject : targetableGameObjects) {
					if (!targetableGameObject.hasActiveAttribute(SongOfSiren.TYPE)) {
						// Objects already under the song are skipped. Example: melee value 20 and
						// ranged value 10 give 30 / 10 = 3 per target, half the weight the fear
						// song uses.
						priority +=
							(combatExpert.evaluateMeleeCombatValueCached(targetableGameObject, false) + combatExpert
								.evaluateRangedCombatValueCached(targetableGameObject, false)) / 10.0;
					}
				}

				// take the global aggressive value into consideration
				priority *= combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();

				_priority = priority;
			}
			else {
				_priority = 0;
			}
		}
		catch (UnknownGameObjectException e) {
			// A singer missing from the board yields zero priority.
			_priority = 0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
		throws AIProjectExecutionException {
		// power cool down, god loves randomness
		if (Dice.checkFailure(0.25)) {
			// When Dice.checkFailure(0.25) returns true the call returns false without casting;
			// this check uses a lower value than the fear song's 0.4.
			return false;
		}
		// dont take the risk if we are invisible
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true) && Dice.checkFailure(0.9)) {
			// An invisible singer faces a second check at 0.9 before it casts.
			return false;
		}
		final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		final boolean resultFinal =
			emulateAreaSpellActionEvent(selectedGameObject.getId(), SongOfSirenSpell.TYPE, selectedGameObject.getCoordinates(), objectRegistry);
		if (resultFinal) {
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// check if the prayer was killed, passivated, became invisible, ...
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			final GameObject prayerGameObject = battleBoard.getGameObject(_singerGameObjectId);
			if (prayerGameObject.isDead()) {
				return false;
			}
			if (prayerGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			if (prayerGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			if (prayerGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				// The singer is dropped once it becomes invisible; spell availability is left to
				// evaluatePriority, which yields 0 without it.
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
		// Hash folds both halves of the long singer id, consistent with equals.
		result = prime * result + (int) (_singerGameObjectId ^ (_singerGameObjectId >>> 32));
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
		// Exact class comparison keeps this project from equalling another song project on the
		// same singer.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SongOfSirenUnitProject other = (SongOfSirenUnitProject) obj;
		if (_singerGameObjectId != other._singerGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The cached name keeps the label available even after the singer has left the board.
		return "SongOfSirenUnit " + _singerGameObjectName;
	}

}
