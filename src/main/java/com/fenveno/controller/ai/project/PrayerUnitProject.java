/*
 * An AI project that has a unit holding the prayer spell cast it centred on itself.
 * evaluatePriority sums, over every object within the spell's blast range, a term for temporary
 * panic, a smaller term for low morale and a threat term for non-spellcasters the prayer would
 * lift above their starting morale, then scales the sum. executeProject may decline at random,
 * more often when the caster is invisible, and otherwise emulates the area cast followed by
 * coordinated attacks. isValid only checks that the singer exists, is alive and visible.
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
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Prayed;
import com.fenveno.domain.attribute.PrayerSpell;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class PrayerUnitProject extends AIProject {

	/**
	 * Identity of the project; equals and hashCode compare only this id.
	 */
	private final long _singerGameObjectId;
	private final String _singerGameObjectName;

	public PrayerUnitProject(final GameObject singerGameObject) {
		super();
		_singerGameObjectId = singerGameObject.getId();
		_singerGameObjectName = singerGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(final GameObject gameObject,
			final ActionOptionsTable actionOptionsTable, final ObjectRegistry objectRegistry, final CombatExpert combatExpert) {
		// Only the singer contributes to this project, with the fixed value 1.0; every other
		// object scores 0.0.
		if (gameObject.getId() == _singerGameObjectId) {
			// always most important
			return 1.0;
		}
		return 0.0;
	}

	@Override
	public void evaluatePriority(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
			final ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			final GameObject prayerGameObject = battleBoard.getGameObject(_singerGameObjectId);
			// Null when the singer lacks the prayer spell, which leads to zero priority.
			final AreaActionableAttribute songSpell = (AreaActionableAttribute) prayerGameObject.getActiveAttribute(PrayerSpell.TYPE);
			// The enabled check receives the singer's cached unblocked information.
			if (songSpell != null && songSpell.isActionActivateEnabled(prayerGameObject,
			        combatExpert.getGameObjectUnblockedCached(prayerGameObject, objectRegistry))) {
				final GameObject[] targetableGameObjects =
						songSpell.getTargetableGameObjectsInRange(prayerGameObject, null,
								songSpell.getBlastRange(), objectRegistry);
				double priority = 0;
				for (final GameObject targetableGameObject : targetableGameObjects) {
					final Panic panic = (Panic) targetableGameObject.getActiveAttribute(Panic.TYPE);
					if (panic != null && !panic.isPermanent()) {
						// Adds the square root of melee plus ranged value, e.g. melee 16 and
						// ranged 9 add 5; permanent panic adds nothing.
						priority += FastMath.sqrt(
								combatExpert.evaluateMeleeCombatValueCached(targetableGameObject, false) +
										combatExpert.evaluateRangedCombatValueCached(targetableGameObject, false));
					}
					final int targetableBattleInitMorale = targetableGameObject.getBattleInitMorale();
					// Morale below 4 and below its battle start adds a tenth of the same root, 0.5
					// in the example above.
					if (targetableGameObject.isMoraleAffected() && targetableGameObject.getMorale() < 4
							&& targetableGameObject.getMorale() < targetableBattleInitMorale) {
						priority += FastMath.sqrt(
								combatExpert.evaluateMeleeCombatValueCached(targetableGameObject, false) +
										combatExpert.evaluateRangedCombatValueCached(targetableGameObject, false)) / 10.0;
					}
					// A non-spellcaster whose morale plus the average of the prayer's morale bonus
					// dice would exceed its starting morale adds a third of its threat-source
					// value.
					if (!targetableGameObject.isSpellcaster()
							&& (targetableGameObject.getMorale()
									+ Prayed.MORALEBONUS_DICE.getAverage()) > targetableBattleInitMorale) {
						priority += actionOptionsTable.getTotalThreatSourceValueNonPassive(targetableGameObject.getId()) / 3.0;
					}
				}
				// The sum is divided by 5 and scaled by the aggressive factor for attack projects.
				priority = priority / 5.0;
				priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();
				_priority = priority;
			} else {
				_priority = 0.0;
			}
		} catch (final UnknownGameObjectException e) {
			_priority = 0.0;
		}
	}

	@Override
	public boolean executeProject(final GameObject selectedGameObject, final ActionOptionsTable threatTable,
			final CombatExpert combatExpert, final ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// When Dice.checkFailure(0.4) reports failure the project declines this time, so the
		// prayer is not cast on every chance.
		if (Dice.checkFailure(0.4)) {
			return false;
		}
		// An invisible caster faces a second roll with 0.9 before it casts.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)
				&& Dice.checkFailure(0.9)) {
			return false;
		}
		// Read after both rolls and before the cast, then passed to the follow-up attack
		// coordination.
		final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		// execute project
		final boolean resultFinal = emulateAreaSpellActionEvent(selectedGameObject.getId(),
				PrayerSpell.TYPE, selectedGameObject.getCoordinates(), objectRegistry);
		// attack with project
		if (resultFinal) {
			// Follow-up attacks run only after a successful cast.
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible,
					objectRegistry);
		}
		return resultFinal;
	}

	@Override
	public boolean isValid(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
			final ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			// Whether the singer still holds the spell is left to evaluatePriority, which gives
			// zero priority without it.
			final GameObject prayerGameObject = battleBoard.getGameObject(_singerGameObjectId);
			// alive
			if (prayerGameObject.isDead()) {
				return false;
			}
			// no passives, walls,...
			if (prayerGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			if (prayerGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			if (prayerGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			return true;
		} catch (final UnknownGameObjectException e) {
			return false;
		}
	}

	/* Override methods */

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, matching equals, which compares only the id.
		result = prime * result + (int) (_singerGameObjectId ^ (_singerGameObjectId >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so subclasses never compare equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PrayerUnitProject other = (PrayerUnitProject) obj;
		if (_singerGameObjectId != other._singerGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "PrayerUnit " + _singerGameObjectName;
	}

}
