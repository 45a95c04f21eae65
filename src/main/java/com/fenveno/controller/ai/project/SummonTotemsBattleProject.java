/*
 * Scores and carries out an AI project in which one summoner casts SummonTotemsBattleSpell to
 * place battle totems. Unlike the other summon projects, priority is driven by nearby enemies
 * rather than by the summoner's own threat. evaluatePriority gathers objects within the spell's
 * range plus the totem aura's blast range and narrows them through several filters. It then sums
 * each survivor's melee attack threat value and scales by the attack aggressive factor applied
 * twice. executeProject rolls a flat failure chance, checks invisibility, and calls
 * processSummonUnits with its second argument false.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.SummonUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.SummonTotemsBattleSpell;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class SummonTotemsBattleProject extends SummonUnitProject {

	/**
	 * Shared template whose aura attribute, if present, widens the enemy search radius.
	 */
	private static final GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("totembattle", true, 0L);

	@Override
	public GameObject getGameObjectSummoned() {
		return GAMEOBJECTSUMMONED;
	}
	
	public SummonTotemsBattleProject(
			GameObject summonerGameObject) {
		// All three trailing constructor flags are true for this project.
		super(summonerGameObject, SummonTotemsBattleSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), true, true, true);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		try {
			GameObject summonerGameObject = battleBoard.getGameObject(_summonerGameObjectId);
			
			double range = 0d;
			// The active spell instance is needed here because its range depends on the summoner.
			SummonTotemsBattleSpell summonSpell = (SummonTotemsBattleSpell)summonerGameObject.getActiveAttribute(SummonTotemsBattleSpell.TYPE);
			if(summonSpell == null) {
				// A summoner without the active spell gets zero priority and the search is
				// skipped.
				_priority = 0;
				return;
			}
			
			// Worked example: spell range 4 plus aura blast range 2 gives a search radius of 6;
			// without an aura it stays 4.
			range += summonSpell.getRange(summonerGameObject);
			AuraAreaActionableAttribute auraAttribute = GAMEOBJECTSUMMONED.getAuraAreaActionableAttribute();
			if(auraAttribute != null) {
				range += auraAttribute.getBlastRange();
			}
			
			// The search is centred on the summoner's coordinates and is not limited to enemies at
			// first.
			GameObject[] enemyGameObjects = GameObjectHelper.getGameObjectsInRadius(summonerGameObject.getCoordinates(), null, range, objectRegistry);
			// The filters then run in order, each with its flag true: dead status, the DontPaint
			// and Passive attributes, invisibility to the summoner's team, and battle team id.
			enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
			enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] {DontPaint.TYPE, Passive.TYPE}, true);
			enemyGameObjects = GameObjectHelper.filterByInvisibleForTeam(enemyGameObjects, summonerGameObject.getTeamId(), true);
			enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, summonerGameObject.getTeamId(), true);
			
			double priority = 0d;
			// An empty list leaves priority at 0, so no nearby targets means no interest in the
			// project.
			for(GameObject gameObject : enemyGameObjects) {
				// Each target contributes three times its melee attack threat value; two targets
				// at 2 and 5 give 21.
				priority += 3d*actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(gameObject.getId());
			}
			
			// The factor is applied twice, so a factor of 1.5 multiplies the sum by 2.25, giving
			// 47.25 from the example.
			priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();
			priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();
			
			_priority = priority;		


		} catch (UnknownGameObjectException ugoe) {
			// A summoner missing from the board zeroes the priority.
			_priority = 0d;		
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// The flat 0.5 roll comes before the invisibility check, so it is rolled even for an
		// invisible object.
		if(Dice.checkFailure(0.5d)) {
			return false;
		}
		if(selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) return false;
		
		// The second argument is false here, unlike the true passed by the other summon projects.
		return processSummonUnits(selectedGameObject, false, threatTable, combatExpert, objectRegistry);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the summoner id is hashed, consistent with equals.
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
		// Exact class equality keeps this project distinct from other summon projects of the same
		// summoner.
		if (getClass() != obj.getClass())
			return false;
		SummonTotemsBattleProject other = (SummonTotemsBattleProject) obj;
		if (_summonerGameObjectId != other._summonerGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SummonTotemsBattleProject " + _summonerGameObjectName;
	}

}
