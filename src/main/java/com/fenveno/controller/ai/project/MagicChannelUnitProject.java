/*
 * Plans a Magic Channel cast by an AI unit onto one target, which is fixed by the id captured at
 * construction. isValid filters out targets the spell is not used on, and evaluatePriority scores
 * the target one way for the controller's own team and another way for other teams.
 * evaluateGameObjectValueInProject rates each candidate caster, and executeProject sends the cast.
 * Each method re-reads the target from the battle board by id, and an UnknownGameObjectException
 * there yields zero or false.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicChannelSpell;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class MagicChannelUnitProject extends AIProject {

	/**
	 * Only the id and name are kept, not the GameObject, so every call sees the target's current
	 * state on the board.
	 */
	private final long _targetedGameObjectId;
	private final String _targetedGameObjectName;

	public MagicChannelUnitProject(GameObject targetedGameObject) {
		_targetedGameObjectId = targetedGameObject.getId();
		_targetedGameObjectName = targetedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// This is the base helper's check of whether this caster can cast Magic Channel on the
		// target. Zero short-circuits; otherwise the value only gates the result, which is
		// replaced below.
		double result = evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId,
				new String[] { MagicChannelSpell.TYPE}, objectRegistry, combatExpert);
		if (result == 0) {
			return 0;
		}

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			// For an own-team target, a caster with more magic points is preferred (4 points gives
			// 3, 0 gives -1). For other targets the value falls as points grow: 4 points gives
			// 100/5 = 20, and 0 gives 100.
			if (controller.getTeamId().equals(targetedGameObject.getBattleTeamId())) {
				return gameObject.getMagicPoints() - 1;
			}
			return 100.0 / (gameObject.getMagicPoints() + 1);
		} catch (UnknownGameObjectException e) { 			// $codepro.audit.disable defaultExceptionHandler,
															// checkDualExceptionHandlers
			return 0;
		}
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			double priority = 0;
			double rangedCombatValue = combatExpert.evaluateRangedCombatValueCached(targetedGameObject, true);
			// An own-team target scores by the magic points it is missing, times half the square
			// root of its ranged combat value. Ranged value 16, maximum 10 and current 4 give
			// 4/2*6 = 12.
			if (controller.getTeamId().equals(targetedGameObject.getBattleTeamId())) {
				priority = FastMath.sqrt(rangedCombatValue) / 2
						* (targetedGameObject.getBattleMaxMagicPoints() - targetedGameObject.getMagicPoints());
			} else {
				// Other targets score by the magic points they still hold, so one with none stays
				// at zero unless the possess check below fires. The score is cut to a tenth when
				// the cached unblocked check is false.
				if (targetedGameObject.getMagicPoints() > 0) {
					priority = FastMath.sqrt(rangedCombatValue) / 2 * targetedGameObject.getMagicPoints();
					if (!combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry)) {
						priority /= 10;
					}
				}
				PossessSpell possessSpell = (PossessSpell) targetedGameObject.getActiveAttribute(PossessSpell.TYPE);
				// A target able to activate its Possess spell overrides any earlier score with a
				// very large value.
				if (possessSpell != null && possessSpell.isActionActivateEnabled(targetedGameObject,
						combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry))) {
					priority = Double.MAX_VALUE / 2;
				}
			}
			// Both branches pass through the neutral aggressive factor, so a factor of zero leaves
			// priority zero.
			priority *= combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();
			_priority = priority;
		} catch (UnknownGameObjectException e) { 			// $codepro.audit.disable defaultExceptionHandler,
			_priority = 0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// When the Dice.checkFailure(0.8) roll reports failure, the cast is skipped and false is
		// returned without any event.
		if (Dice.checkFailure(0.8)) {
			return false;
		}
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(),
				MagicChannelSpell.TYPE, _targetedGameObjectId, objectRegistry);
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
			if (targetedGameObject.hasActiveAttribute(MagicChannelSpell.TYPE)) { // already Magic Channeled
				return false;
			}
			if (targetedGameObject.getBattleMaxMagicPoints() <= 0) { // no Magic Points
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
		// Folds the 64-bit id into an int by XOR of its halves, which matches equals comparing
		// only the id. Id 5 gives 31 + 5 = 36.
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
		MagicChannelUnitProject other = (MagicChannelUnitProject) obj;
		if (_targetedGameObjectId != other._targetedGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "MagicChannelMagicUnit " + _targetedGameObjectName; 
	}

}
