/*
 * Scores and carries out an AI project in which one summoner casts SummonSnakesSpell to bring in
 * snakes. Unlike the other summon projects, evaluatePriority never consults the battle board. It
 * uses only the summoner's threat value times 5, scaled by the defense aggressive factor.
 * executeProject uses a finer magic-point failure scale before handing off to processSummonUnits.
 * The static snake template is shared by all instances.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.SummonUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.SummonSnakesSpell;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.utils.ObjectRegistry;

public class SummonSnakesProject extends SummonUnitProject {

	/**
	 * Shared template; in this class it only feeds the invisibility flag and
	 * getGameObjectSummoned.
	 */
	private static final GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("snake", true, 0L);

	@Override
	public GameObject getGameObjectSummoned() {
		return GAMEOBJECTSUMMONED;
	}
	
	public SummonSnakesProject(
			GameObject summonerGameObject) {
		super(summonerGameObject, SummonSnakesSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), true, false, false);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
			// Worked example: threat 3 gives 15, and a defense factor of 0.8 gives 12; there is no
			// combat-value bonus and no lookup that could fail.
			double priority = 5d*actionOptionsTable.getTotalThreatTargetValueNonPassive(_summonerGameObjectId);

			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

			_priority = priority;		
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// An invisible selected object returns false before the roll.
		if(selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) return false;
		
		double failureRate;
		// Each magic point lowers the rate: 0 gives 1, 1 gives 0.5, 2 gives 0.25, and 3 or more
		// (or a negative) gives 0.
		switch(selectedGameObject.getMagicPoints()) {
		case  0:
			failureRate = 1d;
			break;
		case  1:
			failureRate = 0.5d;
			break;
		case  2:
			failureRate = 0.25d;
			break;
		default:
			failureRate = 0d;
		}
		
		// A failed roll returns false; otherwise summoning proceeds with its second argument true.
		if(Dice.checkFailure(failureRate)) {
			return false;
		}
		
		return processSummonUnits(selectedGameObject, true, threatTable, combatExpert, objectRegistry);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on the summoner id, matching equals.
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
		// Only an object of exactly this class with the same summoner id is equal.
		if (getClass() != obj.getClass())
			return false;
		SummonSnakesProject other = (SummonSnakesProject) obj;
		if (_summonerGameObjectId != other._summonerGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SummonSnakes " + _summonerGameObjectName;
	}

}
