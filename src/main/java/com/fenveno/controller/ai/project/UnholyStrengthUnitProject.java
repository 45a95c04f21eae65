/*
 * Scores and carries out casting UnholyStrengthSpell on one chosen enemy unit, ranking the cast by
 * how dangerous that unit's attacks are. The class stores only the unit's id and name, so
 * evaluatePriority and isValid look the unit up on the battle board on every call and treat an
 * unknown id as priority 0 or not valid. evaluatePriority starts from the unit's non-passive
 * threat values in the ActionOptionsTable and multiplies in one factor per attack attribute it
 * has. executeProject has the selected caster cast on the stored id and then calls
 * combatExpert.coordinateAttackForGameObjects. Equality and hashing use the id alone.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Adrenaline;
import com.fenveno.domain.attribute.DespairAttack;
import com.fenveno.domain.attribute.DisturbingMagicAttack;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.EntanglingAttack;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MultiAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PoisonousAttack;
import com.fenveno.domain.attribute.QuadrupleAttack;
import com.fenveno.domain.attribute.StunningAttack;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.domain.attribute.UnholyStrength;
import com.fenveno.domain.attribute.UnholyStrengthSpell;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 * Casts unholy strength on a threatening unit, weighted by how dangerous its attacks are.
 */
public class UnholyStrengthUnitProject extends AIProject {
	/**
	 * Identifies the unit to cast on; it is the key for board lookups, threat-table queries,
	 * equals and hashCode.
	 */
	private final long _threatingGameObjectId;
	/**
	 * Used only by toString.
	 */
	private final String _threatingGameObjectName;

	public UnholyStrengthUnitProject(GameObject threatingGameObject) {
		_threatingGameObjectId = threatingGameObject.getId();
		_threatingGameObjectName = threatingGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Scoring is handed to the inherited helper, given the stored target id and a one-element
		// array holding the spell type.
		return evaluateGameObjectValueInProjectInner(gameObject, _threatingGameObjectId,
				new String[]{UnholyStrengthSpell.TYPE}, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_threatingGameObjectId);
			// Base value is the unit's non-passive melee threat as a source, read from the threat
			// table for the stored id.
			double priority = actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_threatingGameObjectId);

			// Ranged threat is added only for a unit with a ranged attack that has none of the
			// MagicMissle, MultiMagicMissle or Ensnare ranged attributes active.
			if (targetedGameObject.hasRangedAttackAttribute() &&
					!targetedGameObject.hasActiveAttribute(MagicMissleRangedAttack.TYPE) &&
					!targetedGameObject.hasActiveAttribute(MultiMagicMissleRangedAttack.TYPE) &&
					!targetedGameObject.hasActiveAttribute(EnsnareRangedAttack.TYPE)) {
				priority += actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(_threatingGameObjectId);
			}

			// A unit below 2 hit points has its priority quartered, so a melee threat of 10
			// becomes 2.5.
			if (targetedGameObject.getHitPoints() < 2) {
				priority = priority / 4.0;
			}

			// A ranged attacker that combatExpert reports as unblocked gets triple priority.
			if (targetedGameObject.hasRangedAttackAttribute() &&
					combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry)) {
			 	priority = 3.0 * priority;
			}

			// The multipliers below compound, so DoubleDamage together with DoubleAttack gives
			// four times the priority, and adding TripleDamage gives twelve.
			if (targetedGameObject.hasActiveAttribute(DoubleDamage.TYPE)) {
			    priority = 2.0 * priority;
			}
			if (targetedGameObject.hasActiveAttribute(TripleDamage.TYPE)) {
				priority = 3.0 * priority;
			}
			if (targetedGameObject.hasActiveAttribute(DoubleAttack.TYPE)) {
				priority = 2.0 * priority;
			}
			if (targetedGameObject.hasActiveAttribute(QuadrupleAttack.TYPE)) {
				priority = 4.0 * priority;
			}

			if (targetedGameObject.hasActiveAttribute(Adrenaline.TYPE)) {
				priority = 1.1 * priority;
			}

			ParalyzingAttack paralyzingAttack = (ParalyzingAttack) targetedGameObject.getActiveAttribute(ParalyzingAttack.TYPE);
			if (paralyzingAttack != null) {
				// The factor grows with the dice average: an average of 2 multiplies the priority
				// by 3.
				priority =  (1.0 + paralyzingAttack.getParalyzeDice().getAverage()) * priority;
			}

			DisturbingMagicAttack disturbingMagicAttack = (DisturbingMagicAttack) targetedGameObject.getActiveAttribute(DisturbingMagicAttack.TYPE);
			if (disturbingMagicAttack != null) {
				// A dice average of 1 gives a factor of 1 + 0.1 + 1 = 2.1.
				priority =  (1.0 + (0.1 + disturbingMagicAttack.getDisturbingMagicDice().getAverage())) * priority;
			}

			PoisonousAttack poisonousAttack = (PoisonousAttack) targetedGameObject.getActiveAttribute(PoisonousAttack.TYPE);
			if (poisonousAttack != null) {
				priority =  (1.0 + (0.8 + poisonousAttack.getPoisonDice().getAverage())) * priority;
			}

			FreezingAttack freezingAttack = (FreezingAttack) targetedGameObject.getActiveAttribute(FreezingAttack.TYPE);
			if (freezingAttack != null) {
				priority =  (1.0 + (0.8 + freezingAttack.getFreezeDice().getAverage())) * priority;
			}

			LightingAttack lightingAttack = (LightingAttack) targetedGameObject.getActiveAttribute(LightingAttack.TYPE);
			if (lightingAttack != null) {
				// The bonus dice average is divided by 2.5 before it is added, so an average of 5
				// doubles the priority.
				priority =  (1.0 + lightingAttack.getBonusAttackDice().getAverage()/2.5) * priority;
			}

			FireDamage fireDamage = (FireDamage) targetedGameObject.getActiveAttribute(FireDamage.TYPE);
			if (fireDamage != null) {
				priority =  1.8 * priority;
			}

			EntanglingAttack entanglingAttack = (EntanglingAttack) targetedGameObject.getActiveAttribute(EntanglingAttack.TYPE);
			if (entanglingAttack != null) {
				priority =  1.75 * priority;
			}

			StunningAttack stunningAttack = (StunningAttack) targetedGameObject.getActiveAttribute(StunningAttack.TYPE);
			if (stunningAttack != null) {
				priority =  1.375 * priority;
			}

			DespairAttack despairAttack = (DespairAttack) targetedGameObject.getActiveAttribute(DespairAttack.TYPE);
			if (despairAttack != null) {
				// A morale-loss dice average of 2 doubles the priority.
				priority =  (1.0 + 0.5 * despairAttack.getMoraleLossDice().getAverage()) * priority;
			}

            if (targetedGameObject.hasActiveAttribute(MultiAttack.TYPE)) {
                priority = 3.0 * priority;
            }

			// The doubling applies to every unit found on the board. Worked case: melee threat 10,
			// 1 hit point, DoubleDamage gives 10 / 4 * 2 * 2 = 10 before the aggressive factor.
			priority = 2.0 * priority;

			// The final scale comes from combatExpert's remembered aggressive factor.
			priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();

			_priority = priority;
		} catch (UnknownGameObjectException e) {
			// The unit is no longer on the board, so the project gets no priority.
			_priority = 0.0;
		}
	}

	/**
	 * Returns true only when the emulated cast succeeds.
	 */
	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// Randomly skip the project on some turns.
		if (Dice.checkFailure(0.4)) {
			return false;
		}

		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			// An invisible caster faces a second random check with 0.9 after the first one, so it
			// casts far less often.
			if (Dice.checkFailure(0.9)) {
				return false;
			}
		}

		// The caster's invisibility is passed on to attack coordination.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), UnholyStrengthSpell.TYPE,
				_threatingGameObjectId, objectRegistry);
		if (resultFinal) {
			// Attack coordination runs only after a successful cast.
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject threatingGameObject = battleBoard.getGameObject(_threatingGameObjectId);
			// Each check below drops the project for a target that is dead, passive, DontPaint,
			// invisible, magic-immune or already holding UnholyStrength.
			if (threatingGameObject.isDead()) {
				return false;
			}

			if (threatingGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}

			if (threatingGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}

			if (threatingGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}

			if (threatingGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
				return false;
			}

			if (threatingGameObject.hasActiveAttribute(UnholyStrength.TYPE)) {
				return false;
			}

			// Skip artillery units without a ranged attack.
			if (combatExpert.evaluateIsArtilleryCached(threatingGameObject, objectRegistry) &&
					!threatingGameObject.hasRangedAttackAttribute()) {
				return false;
			}

			// A unit that poses no non-passive threat is not worth the spell.
			if (actionOptionsTable.getTotalThreatSourceValueNonPassive(_threatingGameObjectId) == 0.0) {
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
		// Folds the 64-bit id into an int by XOR-ing its upper half into its lower half, which
		// matches equals because equals compares the id alone.
		result = prime * result + (int) (_threatingGameObjectId ^ (_threatingGameObjectId >>> 32));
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
		UnholyStrengthUnitProject other = (UnholyStrengthUnitProject) obj;
		if (_threatingGameObjectId != other._threatingGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "UnholyStrengthUnit " + _threatingGameObjectName;
	}
}
