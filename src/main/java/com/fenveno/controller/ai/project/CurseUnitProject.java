/*
 * Drives an AI decision to cast the curse spell on one target unit, ranked by how dangerous that
 * unit is. isValid rejects the target when it is gone, dead or carries any of a list of protecting
 * or conflicting attributes, and otherwise requires a nonzero non-passive threat value in the
 * ActionOptionsTable. evaluatePriority turns the target's melee threat, and in some cases its
 * ranged threat, into a score and multiplies it by factors for damaging or disabling attack
 * attributes, for its battle attack and for the expert's neutral aggression factor. executeProject
 * emulates the cast on the stored target and coordinates attacks when it succeeds. Equality and
 * hashing use only the target id.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Adrenaline;
import com.fenveno.domain.attribute.CurseSpell;
import com.fenveno.domain.attribute.Cursed;
import com.fenveno.domain.attribute.DespairAttack;
import com.fenveno.domain.attribute.DisturbingMagicAttack;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.EntanglingAttack;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MindSpellsImmunity;
import com.fenveno.domain.attribute.MultiAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PoisonousAttack;
import com.fenveno.domain.attribute.QuadrupleAttack;
import com.fenveno.domain.attribute.StunningAttack;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class CurseUnitProject extends AIProject {

	/**
	 * Target id; each method looks the unit up again through the BattleBoard, and an unknown id
	 * makes the project invalid or gives it priority 0.
	 */
	private final long _targetedGameObjectId;
	/**
	 * Read only by toString.
	 */
	private final String _targetedGameObjectName;

	public CurseUnitProject(GameObject targetedGameObject) {
		super();
		_targetedGameObjectId = targetedGameObject.getId();
		_targetedGameObjectName = targetedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Scoring is delegated to the shared base-class helper, with the target id and CurseSpell
		// as the only action type.
		return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId, new String[]{CurseSpell.TYPE}, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			final GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

			// The base value is the non-passive melee threat that the table records from the
			// target.
			double priority = actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_targetedGameObjectId);
			// Ranged threat is added only for ranged attackers whose ranged attack is not magic
			// missile, multi magic missile or ensnare.
			if (targetedGameObject.hasRangedAttackAttribute() && !targetedGameObject.hasActiveAttribute(MagicMissleRangedAttack.TYPE)
					&& !targetedGameObject.hasActiveAttribute(MultiMagicMissleRangedAttack.TYPE) &&
					!targetedGameObject.hasActiveAttribute(EnsnareRangedAttack.TYPE)) {
				priority += actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(_targetedGameObjectId);
			}
			// Example: melee threat 5 plus ranged threat 3 gives 8, and times 6 that is 48.
			priority = 6 * priority;

			// A target near death counts for a quarter.
			if (targetedGameObject.isNearDeath()) {
				priority /= 4;
			}

			// The multipliers below stack: DoubleDamage together with DoubleAttack makes the
			// target worth 4 times as much, and QuadrupleAttack alone does the same.
			if (targetedGameObject.hasActiveAttribute(DoubleDamage.TYPE)) {
				priority = 2 * priority;
			}

			if (targetedGameObject.hasActiveAttribute(TripleDamage.TYPE)) {
				priority = 3 * priority;
			}

			if (targetedGameObject.hasActiveAttribute(DoubleAttack.TYPE)) {
				priority = 2 * priority;
			}

			if (targetedGameObject.hasActiveAttribute(QuadrupleAttack.TYPE)) {
				priority = 4 * priority;
			}

			if (targetedGameObject.hasActiveAttribute(Adrenaline.TYPE)) {
				priority = 1.1 * priority;
			}

			// Dice-based attacks scale by one plus a term built from the dice average; a paralyze
			// average of 2 triples the priority.
			final ParalyzingAttack paralyzingAttack = (ParalyzingAttack) targetedGameObject.getActiveAttribute(ParalyzingAttack.TYPE);
			if (paralyzingAttack != null) {
				priority = (1 + paralyzingAttack.getParalyzeDice().getAverage()) * priority;
			}

			final DisturbingMagicAttack disturbingMagicAttack = (DisturbingMagicAttack) targetedGameObject.getActiveAttribute(DisturbingMagicAttack.TYPE);
			if (disturbingMagicAttack != null) {
				// Disturbing magic adds 0.1 to its dice average, while poison and freeze below add
				// 0.8.
				priority = (1 + (0.1 + disturbingMagicAttack.getDisturbingMagicDice().getAverage())) * priority;
			}

			final PoisonousAttack poisonousAttack = (PoisonousAttack) targetedGameObject.getActiveAttribute(PoisonousAttack.TYPE);
			if (poisonousAttack != null) {
				priority = (1 + (0.8 + poisonousAttack.getPoisonDice().getAverage())) * priority;
			}

			final FreezingAttack freezingAttack = (FreezingAttack) targetedGameObject.getActiveAttribute(FreezingAttack.TYPE);
			if (freezingAttack != null) {
				priority = (1 + (0.8 + freezingAttack.getFreezeDice().getAverage())) * priority;
			}

			final LightingAttack lightingAttack = (LightingAttack) targetedGameObject.getActiveAttribute(LightingAttack.TYPE);
			if (lightingAttack != null) {
				// Lighting bonus dice count at their average divided by 2.5, so an average of 5
				// doubles the priority.
				priority = (1 + (lightingAttack.getBonusAttackDice().getAverage() / 2.5d)) * priority;
			}

			final FireDamage fireDamage = (FireDamage) targetedGameObject.getActiveAttribute(FireDamage.TYPE);
			if (fireDamage != null) {
				priority = 1.8 * priority;
			}

			final EntanglingAttack entanglingAttack = (EntanglingAttack) targetedGameObject.getActiveAttribute(EntanglingAttack.TYPE);
			if (entanglingAttack != null) {
				priority = 1.75 * priority;
			}

			final StunningAttack stunningAttack = (StunningAttack) targetedGameObject.getActiveAttribute(StunningAttack.TYPE);
			if (stunningAttack != null) {
				priority = 1.375 * priority;
			}

			final DespairAttack despairAttack = (DespairAttack) targetedGameObject.getActiveAttribute(DespairAttack.TYPE);
			if (despairAttack != null) {
				// Despair counts half its morale-loss average, so an average of 2 doubles the
				// priority.
				priority = (1 + 0.5 * despairAttack.getMoraleLossDice().getAverage()) * priority;
			}

			if (targetedGameObject.hasActiveAttribute(MultiAttack.TYPE)) {
				priority = 3 * priority;
			}

			// A target that the expert rates as artillery but that has no ranged attack attribute
			// is cut to a tenth.
			if (combatExpert.evaluateIsArtilleryCached(targetedGameObject, objectRegistry)
					&& !targetedGameObject.hasRangedAttackAttribute()) {
				priority = priority / 10;
			}

			// A battle attack of 4 or more multiplies by attack − 2.5: the 48 above with
			// DoubleAttack becomes 96, and an attack of 5 turns that into 240. An attack of 2 or 3
			// leaves the priority unchanged, 1 divides it by 5 and 0 zeroes it.
			if (targetedGameObject.getBattleAttack() >= 4) {
				priority *= (targetedGameObject.getBattleAttack() - 2.5);
			} else if (targetedGameObject.getBattleAttack() == 1) {
				priority /= 5;
			} else if (targetedGameObject.getBattleAttack() == 0) {
				priority = 0;
			}

			// The neutral-project aggression factor from the expert's memory is applied last,
			// after all attribute factors.
			priority *= combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();

			_priority = priority;
		} catch (UnknownGameObjectException e) {
			// A target that is no longer on the board gets zero priority instead of failing.
			_priority = 0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry)
			throws AIProjectExecutionException {
		// Read before the cast and handed to attack coordination afterwards.
		final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

		// The target's state is not rechecked here; the cast goes straight at the stored id, and
		// the target checks live in isValid.
		final boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(),
				CurseSpell.TYPE, _targetedGameObjectId, objectRegistry);

		// Attack coordination runs only after a successful cast; the emulation result is returned
		// unchanged.
		if (resultFinal == true) {
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}

		return resultFinal;
	}

	/**
	 * Any single listed attribute rejects the target. A target that passes all of them is valid
	 * only if the table records nonzero non-passive threat from it, and an unknown id is invalid.
	 */
	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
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

			if (targetedGameObject.hasActiveAttribute(MindSpellsImmunity.TYPE)) {
				return false;
			}

			if (targetedGameObject.hasActiveAttribute(Intoxicated.TYPE)) {
				return false;
			}

			if (targetedGameObject.hasActiveAttribute(DivineShield.TYPE, true)) {
				return false;
			}

			if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
				return false;
			}

			if (targetedGameObject.hasActiveAttribute(Cursed.TYPE)) {
				return false;
			}

			if (targetedGameObject.hasActiveAttribute(Elemental.TYPE)) {
				return false;
			}

			// Validity uses the combined threat total, while evaluatePriority reads the melee and
			// ranged totals separately.
			if (actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId) != 0) {
				return true;
			}
			return false;
		} catch (UnknownGameObjectException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XORing its high and low halves; equals likewise
		// compares only the id.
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
		CurseUnitProject other = (CurseUnitProject) obj;
		// Two projects on the same target are equal regardless of their stored names.
		if (_targetedGameObjectId != other._targetedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CurseUnit " + _targetedGameObjectName;
	}

}
