/*
 * Scores and drives friendly units that shield an artillery unit, identified by its id, from
 * enemies able to reach it in melee. isValid keeps the project alive only while that unit is a
 * visible, living, active artillery piece under melee threat, and evaluatePriority weighs that
 * threat against the unit's ranged worth. For each candidate unit, selectBestDefenceAction picks
 * the enemy whose approach path the candidate can reach, preferring enemies it can also strike.
 * executeProject reuses the cached choice to emit a move to the blocking point and then queue
 * melee attacks.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.UnstableSummon;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class DefendArtilleryUnitProject extends AIProject {	

	/**
	 * One candidate response to one enemy: the score, the point inside the enemy's approach path
	 * to move to (null when none was found), and whether the defender can also melee that enemy.
	 */
	public static class DefendAction {
		final GameObject enemyGameObject;
		final double value;
		final Coordinates blockingCoordinates;
		final boolean attackFlag;
				
		public DefendAction(GameObject enemyGameObject, double value,
				Coordinates blockingCoordinates, boolean attackFlag) {
			super();
			this.enemyGameObject = enemyGameObject;
			this.value = value;
			this.blockingCoordinates = blockingCoordinates;
			this.attackFlag = attackFlag;
		}

		@Override
		public String toString() {
			return "DefendAction [enemyGameObject=" + enemyGameObject.getName()
					+ ", value=" + value + ", blockingCoordinates="
					+ blockingCoordinates + ", attackFlag=" + attackFlag + "]";
		}		
	}

	/**
	 * Only the id is kept, so each method looks the unit up again on the board and treats
	 * UnknownGameObjectException as the unit being gone.
	 */
	private final long _defendedGameObjectId;
	private final String _defendedGameObjectName;

	public DefendArtilleryUnitProject(GameObject defendedGameObject) {
		_defendedGameObjectId = defendedGameObject.getId();
		_defendedGameObjectName = defendedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject,
			ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry,
			final CombatExpert combatExpert) {
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		try {									
			// The defended unit cannot defend itself, and other artillery units are not used as
			// bodyguards.
			if (gameObject.getId() == _defendedGameObjectId) {
				return 0.0;
			}
			
			GameObject defendedGameObject = battleBoard.getGameObject(_defendedGameObjectId);			
			
			if (combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry)) {
				return 0.0;
			}
			
			if (gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return 0.0;
			}
			
			// Units whose melee value exceeds four times the defended unit's ranged value usually
			// have better uses, so they are excluded whenever a random Dice.checkFailure(0.75)
			// roll reports failure.
			if (combatExpert.evaluateMeleeCombatValueCached(gameObject, true) 
							> 4 * combatExpert.evaluateRangedCombatValueCached(defendedGameObject, true)
					&&
					Dice.checkFailure(0.75)
					) {
				return 0.0;
			}
			
			// Goes through the combat expert's cache rather than calling selectBestDefenceAction
			// directly, so executeProject can get the same choice later.
			final DefendAction selectedDefendAction = combatExpert.selectBestDefenceActionCached
					(gameObject, defendedGameObject, actionOptionsTable, objectRegistry);
			
			if (selectedDefendAction == null) {
				return 0.0;
			}

			double value = selectedDefendAction.value;
			
			// Unstable summons count for half.
			if (gameObject.hasActiveAttribute(UnstableSummon.TYPE)) {
				value /= 2;
			}
			
			return value;			
			
		} catch (final UnknownGameObjectException e) {
			return 0.0;
		}
		
	}

	public static DefendAction selectBestDefenceAction
			(GameObject selectedGameObject, GameObject defendedGameObject, 
			 ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry,
			 final CombatExpert combatExpert) {
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		// now we need to find out who are the enemies that can attack us
		GameObject[] enemyGameObjects = battleBoard.getGameObjects(); 
		enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, defendedGameObject.getBattleTeamId(), true);
		enemyGameObjects = GameObjectHelper.filterByAttribute(enemyGameObjects, Incorporeal.TYPE, true);
		enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
		enemyGameObjects = ArrayHelper.filterByCondition(enemyGameObjects, new Condition<GameObject>() {
			@Override
			public boolean is(GameObject object) {
				GameObject[] meleeTargetableGameObjects = 
						combatExpert.
						getMeleeTargetableGameObjectsCached(object, true, objectRegistry);
				return GameObjectHelper.findGameObjectById(meleeTargetableGameObjects, defendedGameObject.getId()) != null;				
			}
		}, false);
				
		// now we need to find the best defense or attack action per enemy game object
		List<DefendAction> defendActionsList = new ArrayList<DefendArtilleryUnitProject.DefendAction>();
		// Builds at most one action per threatening enemy; enemies whose approach cannot be
		// reached end with value 0 and are dropped.
		for (GameObject enemyGameObject : enemyGameObjects) {
			double value = 0;			
			AreaX moveArea = combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry);			
			AreaX movePathArea = combatExpert.getMovePathAreaCached(enemyGameObject, defendedGameObject);
			Coordinates blockingCoordinates = null;
			boolean attackFlag = false;
			// The candidate helps only if its own move area overlaps the enemy's path toward the
			// defended unit. The base score is 1 plus the enemy's melee threat against the
			// defended unit, and the blocking point is the spot in the overlap closest to the
			// enemy.
			if (AreaHelper.intersects(moveArea, movePathArea)) {
				value = 1 + actionOptionsTable.
				 			getTotalMeleeAttackThreatSourceValueNonPassive(
				 					enemyGameObject.getId(), new GameObject[] {defendedGameObject});
				AreaX blockingArea = new AreaX(movePathArea);
				blockingArea.intersect(moveArea);
				blockingCoordinates = AreaHelper.closestCoordinatesOrNull(enemyGameObject.getCoordinates(), 
						blockingArea, 1.0E-3, Double.MAX_VALUE / 2);
				GameObject[] meleeTargetableGameObjects = 
						combatExpert.
						getMeleeTargetableGameObjectsCached(selectedGameObject, true, objectRegistry);
				// If the candidate can also melee the enemy, the score is multiplied by five; for
				// example, with a threat of 3, (1 + 3) * 5 = 20.
				if (GameObjectHelper.findGameObjectById(meleeTargetableGameObjects, enemyGameObject.getId()) != null) {
					attackFlag = true;
					value = 5 * value;
				}
			}
			
			// A hypnotized candidate with fewer than two turns left scores zero for every enemy.
			final Hypnotized hypnotized = (Hypnotized) selectedGameObject.getActiveAttribute(Hypnotized.TYPE);
			if (hypnotized != null &&
					hypnotized.getTurnsLeft() < 2) {
				value = 0;
			}
			
			// Scales by the candidate's toughness: with 8 hit points and defence 0, sqrt(8 * 2) =
			// 4, so 20 becomes 80.
			value *= FastMath.sqrt(selectedGameObject.getHitPoints() * (selectedGameObject.getBattleDefence() + 2));
			
			// A candidate already busy blocking artillery or jousting, and unable to move, gains
			// nothing here.
			if (value > 0 && combatExpert.isBlockingArtilleryOrJoustingAndCannotMoveCached(
									selectedGameObject, objectRegistry)) {
				value = 0;
			}
			
			if (value > 0) {				
				final DefendAction defendAction = new DefendAction
						(enemyGameObject, value, blockingCoordinates, attackFlag);
				defendActionsList.add(defendAction);
			}						
		}
		
		// now we just need to find the best action out of the list
		DefendAction selectedDefendAction = null;
		// Double.MIN_VALUE is the smallest positive double, and only positive values were added,
		// so any action beats the start. Ties keep the earlier action, and an empty list yields
		// null.
		Double selectedValue = Double.MIN_VALUE;
		for (DefendAction defendAction : defendActionsList) {
			if (selectedValue < defendAction.value) {
				selectedValue = defendAction.value;
				selectedDefendAction = defendAction;
			}
		}
		
		return selectedDefendAction;        	
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, 
			CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		try {
			GameObject defendedGameObject = battleBoard.getGameObject(_defendedGameObjectId);			
			
			// Priority grows with the melee threat against the unit times its ranged worth, where
			// its own ranged threat counts four times. For example, with a target threat of 2, a
			// ranged source threat of 3 and a ranged value of 1: 5 * 2 * (12 + 1) = 130, which is
			// then scaled by the aggressive factor squared.
			double priority = 
					5 * 
					actionOptionsTable. 
					getTotalMeleeAttackThreatTargetValueNonPassive
					(_defendedGameObjectId) *
					(
						(4 * actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(_defendedGameObjectId)) +												
						combatExpert.
						evaluateRangedCombatValueCached(defendedGameObject, false)
						);
			// the aggressive factor is applied twice
			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			_priority = priority;
			
		} catch (final UnknownGameObjectException e) {
			_priority = 0;
		}
		
	}

	@Override
	public boolean executeProject(final GameObject selectedGameObject,
			ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
			final ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		// A random Dice.checkFailure(0.25) roll can skip the project this turn.
		if (Dice.checkFailure(0.25)) {
			return false;
		}
		
		final DefendAction selectedDefendAction;	
		try {
			GameObject defendedGameObject = battleBoard.getGameObject(_defendedGameObjectId);							

			selectedDefendAction = 
					combatExpert.selectBestDefenceActionCached
					(selectedGameObject, defendedGameObject, actionOptionsTable, objectRegistry);
			
		} catch (final UnknownGameObjectException e) {
			return false;
		}
		
		if (selectedDefendAction != null) {
			if (selectedDefendAction.blockingCoordinates != null) {
				// The move is emitted first, so the queued melee actions start from the blocking
				// position.
				emulateMoveEvent(selectedGameObject.getId(), selectedDefendAction.blockingCoordinates, objectRegistry);				
			} 
				 
			if (selectedDefendAction.attackFlag) {
				final int numberOfActions= selectedGameObject.getAttackPoints();						
				final DefendAction selectedDefendActionFinal = selectedDefendAction;
				// Queues one "Move-Melee" event per attack point through invokeLatest, passing the
				// loop index as the action number; the copies to final locals let the anonymous
				// Runnable capture them.
				for (int i = 0; i < numberOfActions; i++) {				
					final int iFinal = i;
					SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
						@Override
						public void run() {
							emulateSingleTargetActionEvent(
									selectedGameObject.getId(), 
									"Move-Melee", iFinal, 
									selectedDefendActionFinal.enemyGameObject.getId(), objectRegistry);														
						}
					});
				}
			}			
			// Returns true whenever an action was chosen, even if it had no blocking point and no
			// attack.
			return true;
		} else {
			return false;
		}			
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, 
			CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		try {
			GameObject defendedGameObject = battleBoard.getGameObject(_defendedGameObjectId);
						
			if (defendedGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			
			if (defendedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			
			if (defendedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			
			if (defendedGameObject.isDead()) {
				return false;
			}
			
			// The project holds only while the unit is still rated artillery and some melee threat
			// against it is nonzero.
			if (!combatExpert.evaluateIsArtilleryCached(defendedGameObject, objectRegistry)) {
				return false;
			}
			
			// we have attackers
			if (actionOptionsTable. 
					getTotalMeleeAttackThreatTargetValueNonPassive
					(_defendedGameObjectId) != 0) {
				return true;
			}
									
			return false;
			
		} catch (final UnknownGameObjectException e) {
			return false;
		}
		
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, matching equals, which compares only the id; the stored
		// name plays no part in either.
		result = prime
				* result
				+ (int) (_defendedGameObjectId ^ (_defendedGameObjectId >>> 32));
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
		DefendArtilleryUnitProject other = (DefendArtilleryUnitProject) obj;
		if (_defendedGameObjectId != other._defendedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DefendArtilleryUnitProject " + _defendedGameObjectName;
	}

	public long getDefendedGameObjectId() {
		return _defendedGameObjectId;
	}
	
		
}
