/*
 * Has a unit at risk in melee cast the defensive stance spell on itself. The project holds while
 * the unit lives and is not passive, unpainted or invisible. Its priority is the melee threat
 * against the unit minus four times its own melee threat, halved and scaled by the aggressive
 * factor. Execution randomly skips some turns and skips positions under enemy aura influence.
 * After a successful cast, it asks the combat expert to coordinate attacks.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.Burning;
import com.fenveno.domain.attribute.DefensiveStanceSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class DefensiveStanceUnitProject extends AIProject {

	private final long _vunerableGameObjectId;
	private final String _vunerableGameObjectName;

	public DefensiveStanceUnitProject(GameObject woundedGameObject) {
		_vunerableGameObjectId = woundedGameObject.getId();
		_vunerableGameObjectName = woundedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject,
			ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry,
			final CombatExpert combatExpert) {		
		
		// Only the unit at risk can carry out this project; it scores 1 and every other unit
		// scores 0.
		if (gameObject.getId() != _vunerableGameObjectId) {
			return 0.0;
		}
        						
		return 1;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, 
			CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		try {
			GameObject vunerableGameObject = battleBoard.getGameObject(_vunerableGameObjectId);			
			
			// The result can be negative when the unit's own melee threat is large. For example, a
			// target threat of 10 and a source threat of 2 give 10 - 8 = 2, which halves to 1
			// before the factor is applied.
			double priority = 
					// melee threat against the unit, reduced by its own melee threat
					actionOptionsTable.
					getTotalMeleeAttackThreatTargetValueNonPassive(_vunerableGameObjectId) -
					4 * actionOptionsTable.
					getTotalMeleeAttackThreatSourceValueNonPassive(_vunerableGameObjectId);						
			
			// Poisoned, burning or nearly dead units (under 2 hit points) get zero priority.
			if (vunerableGameObject.hasActiveAttribute(Poisoned.TYPE)) {
				priority = 0;
			}
			
			if (vunerableGameObject.hasActiveAttribute(Burning.TYPE)) {
				priority = 0;
			}
			
			if (vunerableGameObject.getHitPoints() < 2) {
				priority = 0;
			}
			
			priority /= 2;
			
			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			_priority = priority;
			
		} catch (final UnknownGameObjectException e) {
			_priority = 0;
		}
		
	}

	@Override
	public boolean executeProject(
			GameObject selectedGameObject,
			ActionOptionsTable threatTable, 
			final CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws AIProjectExecutionException {

		// A random Dice.checkFailure(.7d) roll can skip the stance this turn.
		if (Dice.checkFailure(.7d)) {
			return false;
		}
		
		// Builds the enemy aura influence map for the unit's team with radius and decay arguments
		// 50.0 and 0.7; any positive value at the unit's position cancels the stance.
		final ValuesMap enemyAurasAttackInfluenceMap = 
				combatExpert.getEnemyAurasAreaInfluenceMapCached
					(selectedGameObject.getBattleTeamId(), 
							50.0, 0.7, objectRegistry);

		if (enemyAurasAttackInfluenceMap.getValueAtCoordinates(selectedGameObject.getCoordinates()) > 0) {
			return false;
		}
			
		// Visibility is read before the spell event is emitted and passed on to attack
		// coordination.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		
		boolean resultFinal = emulateSingleTargetActionEvent(
				selectedGameObject.getId(), DefensiveStanceSpell.TYPE, selectedGameObject.getId(), objectRegistry);

		if (resultFinal) {
			combatExpert.coordinateAttackForGameObjects
					(selectedGameObject, invisible, objectRegistry);
		}
		
		return resultFinal;
		
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, 
			CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		try {
			GameObject vunerableGameObject = battleBoard.getGameObject(_vunerableGameObjectId);
									
			if (vunerableGameObject.isDead()) {
				return false;
			}
			
			if (vunerableGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			
			if (vunerableGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			
			if (vunerableGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			
			return true;
						
		} catch (final UnknownGameObjectException e) {
			return false;
		}		
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, matching equals, which compares only the id.
		result = prime
				* result
				+ (int) (_vunerableGameObjectId ^ (_vunerableGameObjectId >>> 32));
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
		DefensiveStanceUnitProject other = (DefensiveStanceUnitProject) obj;
		if (_vunerableGameObjectId != other._vunerableGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DefensiveStanceUnit " + _vunerableGameObjectName;
	}


}
