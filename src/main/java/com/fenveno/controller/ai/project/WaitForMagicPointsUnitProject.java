/*
 * Makes an artillery unit that is short of magic points sometimes hold its turn instead of acting,
 * at a fixed, very low priority. executeProject rolls whether the chosen unit waits. A set of
 * examined unit ids, kept in the CombatExpert memory, limits each unit to one roll until onEndTurn
 * clears the set. All instances are equal to each other.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.MeditateSpell;
import com.fenveno.domain.attribute.NoMagicRegeneration;
import com.fenveno.utils.ObjectRegistry;

public class WaitForMagicPointsUnitProject extends AIProject{

	
	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		
		// fixed, very low priority
		_priority = 0.000006;
	}

	
	/**
	 * Value is 1 only for artillery whose magic point pool is non-empty and not full, so a unit
	 * with a zero maximum never scores here.
	 */
	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject,
			ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		
		// take action until you can have spells ready
		
		if (combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry) && 
				gameObject.getBattleMaxMagicPoints()!=0 &&
				gameObject.getMagicPoints() < gameObject.getBattleMaxMagicPoints())
			
			return 1;
		else
			return 0;
	}

	@Override
	public int hashCode() {
		return 1;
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
		return true;
	}
	
	@Override
	public String toString(){
		return "WaitForMagicPointsUnitProject";
	}


	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		
		// A unit gets one roll per turn: a repeat call for the same id returns false, and the id
		// stays recorded until onEndTurn clears the set.
		if (!combatExpert.getAlreadyExaminedGameObjectIdsSetFromMemory().contains(selectedGameObject.getId()))
			combatExpert.getAlreadyExaminedGameObjectIdsSetFromMemory().add(selectedGameObject.getId());
		else
			return false;
		
		if ( selectedGameObject.hasActiveAttribute(NoMagicRegeneration.TYPE))
			return false;
		
		ValuesMap enemyAurasAttackInfluenceMap =combatExpert.getEnemyAurasAreaInfluenceMapCached(selectedGameObject.getBattleTeamId()
				, 50.0, 0.7, objectRegistry);
		
		if ( enemyAurasAttackInfluenceMap.getValueAtCoordinates(selectedGameObject.getCoordinates()) > 0.0)
			return false;
		
		
		

		int diffMP = selectedGameObject.getBattleMaxMagicPoints() - selectedGameObject.getMagicPoints();

		// The wait chance grows with the square of the missing points: 2 missing gives 0.36, 3
		// gives 0.81, and MeditateSpell raises 0.81 to 1.215, which the cap below cuts to 0.90.
		double waitChance= diffMP*diffMP*0.09;
		
		if (selectedGameObject.hasActiveAttribute(MeditateSpell.TYPE))
			waitChance*=1.5;
		
		if (waitChance>0.90)
			waitChance=0.90;
		
		// Returns true, meaning the unit waits, unless a roll against 1 - waitChance succeeds; at
		// the 0.90 cap that roll is made at 0.10.
		if (Dice.checkSuccess(1-waitChance))
			return false;
		
		return true;
		//wait
	}

	@Override
	public void onEndTurn(CombatExpert combatExpert) {
		combatExpert.getAlreadyExaminedGameObjectIdsSetFromMemory().clear();
		
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		return true;
	}
}
