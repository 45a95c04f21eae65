/*
 * An AI project in which a unit holding a TeleportationSpell moves another unit, chosen for its
 * melee value, to a spot picked from an influence map. evaluateGameObjectValueInProject scores
 * candidates and stores the winner in _targetedGameObject, which executeProject later reads and
 * clears. executeProject acts in one of two roles depending on the selected unit: the chosen unit
 * walks up to the teleporter unless it is already in reach, while the teleporter sends two
 * emulated interaction events that pick the unit and then the destination. isValid checks that the
 * teleporter is still on the board, alive, visible, unthreatened and able to cast.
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
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.TeleportationSpell;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.DebugHelper;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

public class TeleportUnitProject extends AIProject {
	/**
	 * Used only by the candidate scan in evaluateGameObjectValueInProject; executeProject scans
	 * with radius 0 instead to test whether the chosen unit is already in reach.
	 */
	private static final double TELEPORTER_SEARCH_RADIUS = 5;
	
	private static final Logger logger = LoggerFactory.getLogger(TeleportUnitProject.class.getSimpleName());
	private final long _teleporterGameObjectId;
	private final String _teleporterGameObjectName;
	/**
	 * Set only when evaluateGameObjectValueInProject finds the winning candidate, and cleared
	 * after a failed move or a teleport attempt; executeProject returns false while it is null, so
	 * an evaluation must come before execution.
	 */
	private GameObject _targetedGameObject = null;
	
	public TeleportUnitProject(GameObject teleporterGameObject) {
		super();
		_teleporterGameObjectId = teleporterGameObject.getId();
		_teleporterGameObjectName = teleporterGameObject.getName();
	}

	/**
	 * Returns 1.0 for the teleporter itself, 2.0 for the single best melee candidate near the
	 * teleporter, and 0 for everything else, including when the teleporter is gone or cannot cast.
	 */
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, 
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		if (gameObject.getId() == _teleporterGameObjectId) {
			return 1.0;
		}
		GameObject teleporterGameObject;
		try {
			teleporterGameObject = battleBoard.getGameObject(_teleporterGameObjectId);
		} catch (UnknownGameObjectException e) {
			return 0;
		}
		TeleportationSpell teleportationSpell = (TeleportationSpell) teleporterGameObject.getActiveAttribute(TeleportationSpell.TYPE);
		if (teleportationSpell == null || !teleportationSpell.isActionActivateEnabled(teleporterGameObject, 
				combatExpert.getGameObjectUnblockedCached(teleporterGameObject, objectRegistry))) {
			return 0;
		}
		// Spellcasters and ranged units are never moved.
		if (gameObject.isSpellcaster()) {
			return 0;
		}
		if (gameObject.hasRangedAttackAttribute()) {
			return 0;
		}
		// A unit that already has a non-passive threat aimed at it stays where it is.
		double threatTargetCheck = actionOptionsTable.getTotalThreatTargetValueNonPassive(gameObject.getId());
		if (threatTargetCheck > 0) {
			return 0;
		}
		GameObject[] targetableGameObjects = teleportationSpell.getTargetableGameObjectsInRange(teleporterGameObject, null, TELEPORTER_SEARCH_RADIUS, objectRegistry);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
		GameObject bestCloseCombatValueGameObject = null;
		double bestCloseCombatValue = 0;
		// The whole scan is repeated on every call, so each evaluated unit is compared against the
		// same best candidate.
		for (GameObject targetableGameObject : targetableGameObjects) {
			if (targetableGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
				continue;
			}
			boolean isArtillery = combatExpert.evaluateIsArtilleryCached(targetableGameObject, objectRegistry);
			if (isArtillery) {
				continue;
			}
			double closeCombatValue = combatExpert.evaluateMeleeCombatValueCached(targetableGameObject, false);
			// The strict comparison keeps the first of equal values: for values 3, 5, 5 the first
			// 5 wins. If no value is above 0 the winner stays null, and the equals check below
			// returns 0.
			if (bestCloseCombatValue < closeCombatValue) {
				bestCloseCombatValueGameObject = targetableGameObject;
				bestCloseCombatValue = closeCombatValue;
			}
		}
		if (!gameObject.equals(bestCloseCombatValueGameObject)) {
			return 0;
		}
		// Remembering the winner here is what lets executeProject recognise it later.
		_targetedGameObject = gameObject;
		return 2.0;
	}

	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// Fixed, whatever the table holds.
		_priority = 0.5 * Double.MAX_VALUE;	//High priority
	}

	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, 
			ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleController controller = objectRegistry.lookupBattleController();

		GameObject teleporterGameObject;
		try {
			teleporterGameObject = battleBoard.getGameObject(_teleporterGameObjectId);			
		} catch (UnknownGameObjectException e) {
			return false;
		}
		// Without a stored target there is nothing to do in either role.
		if (_targetedGameObject == null) {
			return false;
		}		
		TeleportationSpell teleportationSpell = (TeleportationSpell) teleporterGameObject.getActiveAttribute(TeleportationSpell.TYPE);
		if (teleportationSpell == null || !teleportationSpell.isActionActivateEnabled(teleporterGameObject, 
				combatExpert.getGameObjectUnblockedCached(teleporterGameObject, objectRegistry))) {
			return false;
		}
		// Role of the chosen unit: it only acts when neither a threat from it nor a threat against
		// it is recorded.
		if (selectedGameObject.getId() == _targetedGameObject.getId()) {
			double threatSourceCheck = threatTable.getTotalThreatSourceValueNonPassive(_targetedGameObject.getId());
			if (threatSourceCheck > 0) {
				return false;
			}
			double threatTargetCheck = threatTable.getTotalThreatTargetValueNonPassive(_targetedGameObject.getId());
			if (threatTargetCheck > 0) {
				return false;
			}
			// A radius-0 scan filtered by the selected unit; if anything remains, the unit is
			// treated as already in reach and makes no move.
			GameObject[] targetableGameObjects = teleportationSpell.getTargetableGameObjectsInRange(teleporterGameObject, null, 0, objectRegistry);
			targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, selectedGameObject, false);
			if (targetableGameObjects.length > 0) {
				return true;	//Not moving at all
			}
			
			//Move close to the teleporter
			boolean result = emulateMoveCloseEvent(selectedGameObject, teleporterGameObject, combatExpert, objectRegistry);
			if (!result) {
				// Clearing the target makes later calls return false until a new evaluation picks
				// a unit.
				_targetedGameObject = null;
				return false;	//Movement failed
			}			
			return true;	//Movement successful
		} else if (selectedGameObject.getId() == _teleporterGameObjectId) {
			double pureAIfactor = 0.4;
			// When this roll succeeds the method returns true without casting, and the stored
			// target is kept for a later turn.
			boolean pureAIactivate = Dice.checkSuccess(pureAIfactor);
			if (pureAIactivate) {
				return true;
			} else {
				//Find best position for close combat unit:
				GameObject[] enemyGameObjects = battleBoard.getGameObjects();
				enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, controller.getTeamId(), true);
				enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
				enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);	
				enemyGameObjects = CombatExpert.filterByArtilleryEvaluation(enemyGameObjects, false, combatExpert, objectRegistry);
				enemyGameObjects = ArrayHelper.filterByCondition(enemyGameObjects, new Condition<GameObject>() {
					public boolean is(GameObject object) {
						return combatExpert.getGameObjectUnblockedCached(object, objectRegistry);
					}			
				}, false);
				GameObjectHelper.sortById(enemyGameObjects);				
				List<GameObject> enemyArtilleryGameObjectsList = new ArrayList<GameObject>();
				List<Double> enemyArtilleryInfluencesList = new ArrayList<Double>();
				// Influence is 20 times ranged combat value times threat source value: 0.5 and 3
				// give 30. A zero in either factor leaves the unit out, so both lists stay the
				// same length and in matching order.
				for (GameObject enemyGameObject : enemyGameObjects) {
					double combatValue = combatExpert.evaluateRangedCombatValueCached(enemyGameObject, false);
					double threatSourceValue = threatTable.getTotalThreatSourceValueNonPassive(enemyGameObject.getId());
					double gameObjectInfluence = 20.0 * combatValue * threatSourceValue;
					if (gameObjectInfluence > 0) {
						enemyArtilleryGameObjectsList.add(enemyGameObject);
						enemyArtilleryInfluencesList.add(gameObjectInfluence);
					}
				}
				// With no influencing units nothing is cast, and the target stays stored.
				if (enemyArtilleryGameObjectsList.size() == 0) {
					//No enemy artillery detected
					return true;
				}
				ValuesMap enemyAttractorInfluenceMap = combatExpert.getGameObjectAttractorsInfluenceMapCached(
						enemyArtilleryGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY), 
						enemyArtilleryInfluencesList.toArray(new Double[0]), 
						0.7, objectRegistry);			
				// The map comes from a cache and mergeSubtract changes it in place, so it is
				// cloned first to keep the cached copy intact.
				enemyAttractorInfluenceMap = enemyAttractorInfluenceMap.deepClone();
				ValuesMap enemyAurasAttackInfluenceMap = 
					combatExpert.getEnemyAurasAreaInfluenceMapCached(
						selectedGameObject.getBattleTeamId(), 50.0, 
						0.7, objectRegistry);
				// Subtracting the enemy aura map lowers the value of cells those auras cover.
				enemyAttractorInfluenceMap.mergeSubtract(enemyAurasAttackInfluenceMap, 1L);
				DebugHelper.sendDebugValuesMap(enemyAttractorInfluenceMap, objectRegistry);
				AreaX teleportationArea = GameObjectHelper.createTeleportationArea(_targetedGameObject, null, _targetedGameObject.getSize(), objectRegistry);				
				// The destination is the highest-valued cell within the area built around the
				// target's size, searched from the teleporter's position.
				Coordinates teleportationCoordinates = enemyAttractorInfluenceMap.getHighestValueCoordinatesOnArea(teleportationArea, teleporterGameObject.getCoordinates(), true, true);
				logger.debug("Teleporting " + _targetedGameObject.getName() + " to " + teleportationCoordinates);
				if (teleportationCoordinates != null) {
					//Select the targeted game object:
					String eventId = controller.getNextEventId();
					// The first event carries the target's id and the second the destination
					// coordinates; they are sent in that order, each with a fresh event id.
					SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new
							SelectActionCoordinatesAndTargetInteractionEvent(eventId, 
								selectedGameObject.getId(), TeleportationSpell.TYPE, 
								0L, -1L, false, null, null, null, false, null, null, null, null, null, true);
					emulatedEvent.setSelectedGameObjectId(_targetedGameObject.getId());
					engine.processEvent(controller, emulatedEvent);
					//Teleport targeted game object to teleportation point:
					eventId = controller.getNextEventId();
					emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(eventId, 
								selectedGameObject.getId(), TeleportationSpell.TYPE, 
								1L, -1L, false, null, null, null, false, null, null, null, null, null, true);
					emulatedEvent.setSelectedCoordinates(teleportationCoordinates);
					engine.processEvent(controller, emulatedEvent);					
					// The target is cleared after a cast and after a failed search alike, so the
					// next turn starts with a new evaluation.
					_targetedGameObject = null;
					return true;	//Teleportation successful
				} else {
					_targetedGameObject = null;
					return false;	//Teleportation point is not found
				}
			}
		}		
		// Reached when the selected unit is neither the chosen unit nor the teleporter.
		return false;
	}

	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject teleporterGameObject;
		try {
			teleporterGameObject = battleBoard.getGameObject(_teleporterGameObjectId);
		} catch (UnknownGameObjectException e) {
			return false;
		}
		if (teleporterGameObject.isDead()) {
			return false;
		}
		if (teleporterGameObject.hasActiveAttribute(Passive.TYPE, true)) {
			return false;
		}
		if (teleporterGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
			return false;
		}
		if (teleporterGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			return false;
		}
		// A teleporter that threatens or is threatened by anything non-passive does not take on
		// this project.
		double threatSourceCheck = actionOptionsTable.getTotalThreatSourceValueNonPassive(_teleporterGameObjectId);
		if (threatSourceCheck > 0) {
			return false;
		}
		double threatTargetCheck = actionOptionsTable.getTotalThreatTargetValueNonPassive(_teleporterGameObjectId);
		if (threatTargetCheck > 0) {
			return false;
		}
		TeleportationSpell teleportationSpell = (TeleportationSpell) teleporterGameObject.getActiveAttribute(TeleportationSpell.TYPE);
		if (teleportationSpell == null || !teleportationSpell.isActionActivateEnabled(teleporterGameObject, 
				combatExpert.getGameObjectUnblockedCached(teleporterGameObject, objectRegistry))) {
			return false;
		}		
		return true;
	}

	/**
	 * hashCode and equals use only the teleporter id, so two projects for the same teleporter
	 * count as one whatever unit they target.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (_teleporterGameObjectId ^ (_teleporterGameObjectId >>> 32));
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
		TeleportUnitProject other = (TeleportUnitProject) obj;
		if (_teleporterGameObjectId != other._teleporterGameObjectId)
			return false;
		return true;
	}
	
	public String toString() {
		return "TeleportUnit " + _teleporterGameObjectName;
	}

}
