/*
 * Scores and carries out an AI project in which one summoner casts SummonFiendsSpell to bring in
 * fiends. evaluatePriority stores a score in the inherited _priority. The score comes from the
 * summoner's threat value and, at full magic points, from the fiend template's combat value.
 * executeProject then rolls a failure chance based on magic points and hands off to
 * processSummonUnits. One static fiend template is shared by every instance, and equality and
 * hashing use only the summoner's id.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.SummonUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.SummonFiendsSpell;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class SummonFiendsProject extends SummonUnitProject {

	/**
	 * Built once when the class loads and only read here, for its invisibility attribute, battle
	 * speed and cached combat values.
	 */
	private static final GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("fiend", true, 0L);

	@Override
	public GameObject getGameObjectSummoned() {
		return GAMEOBJECTSUMMONED;
	}

	public SummonFiendsProject(
			GameObject summonerGameObject) {
		// The invisibility flag passed up is taken from the fiend template, not from the summoner.
		super(summonerGameObject, SummonFiendsSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), true, false, false);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		try {
			GameObject summonerGameObject = battleBoard.getGameObject(_summonerGameObjectId);


			// Worked example: a threat value of 3 gives 30; with no bonus, doubling gives 60, and
			// an aggressive factor of 1.5 gives 90.
			double priority = 10d*actionOptionsTable.getTotalThreatTargetValueNonPassive(_summonerGameObjectId);

			// The combat-value bonus needs full magic points and a closest enemy within five times
			// the fiend's battle speed; a null closest enemy skips it.
			if(summonerGameObject.getMagicPoints() >= summonerGameObject.getMaxMagicPoints()) {
				GameObject closestEnemy = battleBoard.findClosestEnemyGameObject(summonerGameObject);
				if(closestEnemy != null && summonerGameObject.distance2DTo(closestEnemy) <= 5d*GAMEOBJECTSUMMONED.getBattleSpeed()) {
					priority += FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(GAMEOBJECTSUMMONED, true) + combatExpert.evaluateRangedCombatValueCached(GAMEOBJECTSUMMONED, true));
				}
			}

			priority *= 2d;

			priority *= combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();

			_priority = priority;		


		} catch (UnknownGameObjectException ugoe) {
			// A summoner that is no longer on the board zeroes the priority rather than letting
			// the exception escape.
			_priority = 0d;		
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// An invisible selected object returns false before any dice roll is made.
		if(selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) return false;

		double failureRate;
		// 0–1 magic points give rate 1, 2–3 give 0.25, and anything else, including negative
		// values, falls to 0.
		switch(selectedGameObject.getMagicPoints()) {
		case  0:
		case  1:
			failureRate = 1d;
			break;
		case  2:
		case  3:
			failureRate = 0.25d;
			break;
		default:
			failureRate = 0d;
		}

		// A true result abandons the attempt with false; otherwise summoning is delegated with its
		// second argument set to true.
		if(Dice.checkFailure(failureRate)) {
			return false;
		}


		return processSummonUnits(selectedGameObject, true, threatTable, combatExpert, objectRegistry);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// XOR with the unsigned shift folds the id's high 32 bits into the low ones; for id 5 this
		// gives 31*1 + 5 = 36.
		result = prime * result
				+ (int) (_summonerGameObjectId ^ (_summonerGameObjectId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a different summon project for the same summoner
		// never compares equal.
		if (getClass() != obj.getClass())
			return false;
		SummonFiendsProject other = (SummonFiendsProject) obj;
		if (_summonerGameObjectId != other._summonerGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SummonFiends " + _summonerGameObjectName;
	}

}
