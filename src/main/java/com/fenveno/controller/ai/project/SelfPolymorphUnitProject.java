/*
 * Lets a threatened unit cast one of its self-polymorph spells on itself. isValid keeps the
 * project while the tracked unit lives and is neither passive, marked DontPaint nor invisible.
 * evaluatePriority weighs the melee threat against the unit over the threat it poses, and
 * evaluateGameObjectValueInProject offers only that unit as actor. executeProject rolls a chance,
 * finds the spell and emulates casting it on the unit itself.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.BlackDragonSelfPolymorphSpell;
import com.fenveno.domain.attribute.CaveBearSelfPolymorphSpell;
import com.fenveno.domain.attribute.DireBearSelfPolymorphSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class SelfPolymorphUnitProject extends AIProject {

	/**
	 * Id of the tracked unit and the only state used by equals and hashCode; the name feeds only
	 * toString.
	 */
	private final long _vunerableGameObjectId;
	private final String _vunerableGameObjectName;

	public SelfPolymorphUnitProject(GameObject woundedGameObject) {
		_vunerableGameObjectId=woundedGameObject.getId();
		_vunerableGameObjectName=woundedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		if (gameObject.getId()!=_vunerableGameObjectId)
			return 0d;
		return 1d;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		try {
			// The lookup result is unused. The call only checks that the unit is still on the
			// board, sending a missing one to the zero-priority branch.
			battleBoard.getGameObject(_vunerableGameObjectId);
			// The priority is twice the melee threat aimed at the unit minus all threat it poses,
			// times 8. Melee threat 3 and own threat 2 give 8 × 4 = 32. No clamp is applied, so a
			// unit posing more than twice the melee threat it faces gets a negative priority.
			double priority=2d*actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(_vunerableGameObjectId)
					-actionOptionsTable.getTotalThreatSourceValueNonPassive(_vunerableGameObjectId);
			priority=8d*priority;
			priority*=combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			_priority=priority;
		} catch (UnknownGameObjectException e) {
			_priority=0d;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// A 0.3 failure rate is rolled before anything else, so the project can decline even when
		// the spell is ready.
		if (Dice.checkFailure(.3))
				return false;
		ActionableAttribute selfPolymorphSpell=null;
		// The first spell found wins, in the order black dragon, cave bear, dire bear.
		if (selfPolymorphSpell==null)
			selfPolymorphSpell=(BlackDragonSelfPolymorphSpell)selectedGameObject.getActiveAttribute(BlackDragonSelfPolymorphSpell.TYPE);
		if (selfPolymorphSpell==null)
			selfPolymorphSpell=(CaveBearSelfPolymorphSpell)selectedGameObject.getActiveAttribute(CaveBearSelfPolymorphSpell.TYPE);
		if (selfPolymorphSpell==null)
			selfPolymorphSpell=(DireBearSelfPolymorphSpell)selectedGameObject.getActiveAttribute(DireBearSelfPolymorphSpell.TYPE);
		if (selfPolymorphSpell==null)
			return false;
		if (!selfPolymorphSpell.isActionActivateEnabled(selectedGameObject, combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry)))
			return false;
		boolean invisible=selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		// The caster's own id is passed as both actor and target.
		boolean resultFinal=emulateSingleTargetActionEvent(selectedGameObject.getId(), selfPolymorphSpell.getType(), selectedGameObject.getId(), objectRegistry);
		if (resultFinal)
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		try {
			GameObject vunerableGameObject=battleBoard.getGameObject(_vunerableGameObjectId);
			if (vunerableGameObject.isDead())
				return false;
			if (vunerableGameObject.hasActiveAttribute(Passive.TYPE, true))
				return false;
			if (vunerableGameObject.hasActiveAttribute(DontPaint.TYPE, true))
				return false;
			// Invisibility is checked last: an invisible unit is left alone, and any other living,
			// non-passive, non-DontPaint unit is valid.
			if (!vunerableGameObject.hasActiveAttribute(Invisibility.TYPE, true))
				return true;
			return false;
		} catch (UnknownGameObjectException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime=31;
		int result=1;
		result=prime*result+(int)(_vunerableGameObjectId^(_vunerableGameObjectId>>>32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (obj==null)
			return false;
		if (getClass()!=obj.getClass())
			return false;
		SelfPolymorphUnitProject other=(SelfPolymorphUnitProject)obj;
		if (_vunerableGameObjectId!=other._vunerableGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SelfPolymorphUnit "+_vunerableGameObjectName;
	}

}
