/*
 * Plans a Mark of Death cast on one target unit, keyed by the id captured at construction. isValid
 * rejects targets that are dead, hidden, immune, of excluded kinds, already marked, near death or
 * without threat. evaluatePriority multiplies the target's hit points and threat by factors for
 * its dangerous attack attributes. executeProject sends the single-target spell event and, on
 * success, coordinates follow-up attacks. Each method re-reads the target from the board by id,
 * and an UnknownGameObjectException becomes zero priority or invalidity.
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
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.DespairAttack;
import com.fenveno.domain.attribute.DisturbingMagicAttack;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.EntanglingAttack;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MarkOfDeath;
import com.fenveno.domain.attribute.MarkOfDeathSpell;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PoisonousAttack;
import com.fenveno.domain.attribute.QuadrupleAttack;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StunningAttack;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class MarkOfDeathUnitProject extends AIProject {

	/**
	 * Only the id and name are held, so the target's state is always looked up fresh on the board.
	 */
	private final long _targetedGameObjectId;
	private final String _targetedGameObjectName;
	
	public MarkOfDeathUnitProject(GameObject targetedGameObject) {
		_targetedGameObjectId = targetedGameObject.getId();
		_targetedGameObjectName = targetedGameObject.getName();
	}
	
	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Candidate casters are rated entirely by the base helper, with only the Mark of Death
		// spell type checked against the target.
		return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId,
				new String[]{MarkOfDeathSpell.TYPE}, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			// The base score is hit points times the sum of the melee and ranged non-passive
			// threat-target values the table holds for this id. For example, 10 hit points and
			// threat 3 give 30, and zero threat gives zero whatever multipliers follow.
			double priority = targetedGameObject.getHitPoints() *
					(actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(_targetedGameObjectId) +
					actionOptionsTable.getTotalRangedAttackThreatTargetValueNonPassive(_targetedGameObjectId));
			// The multipliers below compound. DoubleDamage with DoubleAttack turns 30 into 120,
			// and DoubleDamage with TripleDamage together multiply by 6.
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
			ParalyzingAttack paralyzingAttack = (ParalyzingAttack) targetedGameObject
					.getActiveAttribute(ParalyzingAttack.TYPE);
			if (paralyzingAttack != null) {
				// Dice-based attributes scale by their average roll. A paralyze average of 1
				// doubles the score. Disturbing magic adds 0.1 plus its average, and poison or
				// freezing add 0.8 plus theirs, so an average of 1 gives 2.8 times. Lightning adds
				// its bonus average over 2.5, so an average of 2.5 doubles the score.
				priority = (1 + paralyzingAttack.getParalyzeDice().getAverage()) * priority;
			}
			DisturbingMagicAttack disturbingMagicAttack = (DisturbingMagicAttack) targetedGameObject
					.getActiveAttribute(DisturbingMagicAttack.TYPE);
			if (disturbingMagicAttack != null) {
				priority = (1 + (0.1 + disturbingMagicAttack.getDisturbingMagicDice().getAverage()))
						* priority;
			}
			PoisonousAttack poisonousAttack = (PoisonousAttack) targetedGameObject
					.getActiveAttribute(PoisonousAttack.TYPE);
			if (poisonousAttack != null) {
				priority = (1 + (0.8 + poisonousAttack.getPoisonDice().getAverage())) * priority;
			}
			FreezingAttack freezingAttack = (FreezingAttack) targetedGameObject
					.getActiveAttribute(FreezingAttack.TYPE);
			if (freezingAttack != null) {
				priority = (1 + (0.8 + freezingAttack.getFreezeDice().getAverage())) * priority;
			}
			LightingAttack lightingAttack = (LightingAttack) targetedGameObject
					.getActiveAttribute(LightingAttack.TYPE);
			if (lightingAttack != null) {
				priority = (1 + lightingAttack.getBonusAttackDice().getAverage() / 2.5) * priority;
			}
			FireDamage fireDamage = (FireDamage) targetedGameObject.getActiveAttribute(FireDamage.TYPE);
			if (fireDamage != null) {
				priority = 1.8 * priority;
			}
			EntanglingAttack entanglingAttack = (EntanglingAttack) targetedGameObject
					.getActiveAttribute(EntanglingAttack.TYPE);
			if (entanglingAttack != null) {
				priority = 1.75 * priority;
			}
			StunningAttack stunningAttack = (StunningAttack) targetedGameObject
					.getActiveAttribute(StunningAttack.TYPE);
			if (stunningAttack != null) {
				priority = 1.375 * priority;
			}
			DespairAttack despairAttack = (DespairAttack) targetedGameObject
					.getActiveAttribute(DespairAttack.TYPE);
			if (despairAttack != null) {
				// Despair adds half the morale-loss average; an average of 2 doubles the score.
				priority = (1 + 0.5 * despairAttack.getMoraleLossDice().getAverage()) * priority;
			}
			if (combatExpert.evaluateIsArtilleryCached(targetedGameObject, objectRegistry)) {
				priority /= 5; // do much less worry about artillery
			}
			// Uses the attack-project aggressive factor rather than the neutral one, after all
			// other scaling.
			priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();
			_priority = priority;
		} catch (UnknownGameObjectException e) { 			// $codepro.audit.disable defaultExceptionHandler,
			_priority = 0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// An invisible caster may decline on a Dice.checkFailure(0.9) roll and return false
		// without any event; a visible caster always attempts the cast.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			if (Dice.checkFailure(0.9)) {
				return false;
			}
		}
		// Read after the roll but before the cast event, so coordination uses the caster's
		// invisibility from before casting.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(),
				MarkOfDeathSpell.TYPE, _targetedGameObjectId, objectRegistry);
		if (resultFinal) {
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			// Each failing check returns false. Besides the checks shared with Magic Channel,
			// constructs, stone-form units, elementals, already-marked units and near-death units
			// are excluded.
			if (targetedGameObject.isDead()) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true)) { // Passive
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) { // Dont paint
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) { // Invisibility
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) { // Magic Immunity
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Construct.TYPE)) { // It is a Construct
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(StoneForm.TYPE, true)) { // In Stone Form
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Elemental.TYPE)) { // It is an Elemental
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) { // it already has Mark of Death
				return false;
			}
			if (targetedGameObject.isNearDeath()) { // already near death
				return false;
			}
			// Requires some non-passive threat as source or target. evaluatePriority uses only the
			// melee and ranged target values, so a unit that passes here on source threat alone
			// still gets priority zero.
			if ((actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId) +
					actionOptionsTable.getTotalThreatTargetValueNonPassive(_targetedGameObjectId)) == 0) { 
																											// no threat
				return false;
			}
			return true;
		} catch (UnknownGameObjectException e) { 			// $codepro.audit.disable defaultExceptionHandler,
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same id-folding hash as the other single-target projects; the name is ignored
		// here and in equals.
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		MarkOfDeathUnitProject other = (MarkOfDeathUnitProject) obj;
		if (_targetedGameObjectId != other._targetedGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "MarkOfDeathUnit " + _targetedGameObjectName; 
	}

}
