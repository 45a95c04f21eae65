/*
 * Moves one AI unit per call by trying three maneuvers in a fixed order and stopping at the first
 * that yields a destination. The three are a step to a preferred attack distance, a formation move
 * as leader or follower, and a plain advance up an enemy-attraction influence map. Each maneuver
 * builds or copies a ValuesMap, subtracts danger areas, limits it to what is reachable, and picks
 * the highest-valued point of the unit's move area. That point is then sent through
 * emulateMoveEvent. Per-turn state lives in the CombatExpert memory maps: unit-to-leader ids,
 * leader formation angles and defended ids, which onEndTurn clears, plus a per-unit counter of
 * attack-distance moves that onEndTurn leaves in place. Because a leader writes the leader map and
 * the angle map before its followers read them, the order in which units are executed within a
 * turn shapes which units group and how the wedge is rotated.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.helper.InfluenceMapHelper;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.ChaosStorm;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.NatureCallSpell;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.SlowAttack;
import com.fenveno.domain.attribute.Stationary;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.formation.base.Formation;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.event.helper.DebugHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class MoveUnitProject extends AIProject {

	private static final Logger logger = LoggerFactory.getLogger(MoveUnitProject.class.getSimpleName());
	private static final Random random = RandomHelper.createRandom();
	
	/**
	 * Radius around a leader within which friendly units are gathered as followers.
	 */
	public static final double FORMATION_GROUP_RANGE = 7.0;
	/**
	 * Speed a follower is counted at when it is farther from its leader than its own battle speed,
	 * and the cap applied to fast leaders of slow groups.
	 */
	private static final double UNFORMED_GROUP_SPEED = 5.0;
	/**
	 * Applied separately to the artillery list and the melee list, so a group can hold up to
	 * twelve followers.
	 */
	private static final int MAXIMUM_GROUP_FOLLOWERS = 6;
	
	/**
	 * Replaces the 0–2 execution limit of executeMoveToAttackDistance for units with active
	 * Invisibility.
	 */
	public static final long INVISIBILITY_MOVE_TO_ATTACK_DISTANCE_COUNTER_LIMIT = 5L;
	

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable,
				CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// A fixed priority, the same whatever the table or board state.
		this._priority = 4e-06;
	}

	
	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry, CombatExpert combatExpert)  {
		BattleController controller = objectRegistry.lookupBattleController();
		
		// Units that cannot move score zero, as do the Stationary, Ensnared and Entangled cases
		// below, which are the same blocks executeProject checks.
		if (gameObject.getBattleSpeed() <= 0.0)
			return 0.0;
		
		if (gameObject.hasActiveAttribute(Stationary.TYPE))
			return 0.0;
		
		if (gameObject.hasActiveAttribute(Ensnared.TYPE, true))
			return 0.0;
		
		if (gameObject.hasActiveAttribute(Entangled.TYPE, true))
			return 0.0;
		
		// Uses the controller's team id, whereas the maneuvers below use the unit's own battle
		// team id.
		ValuesMap enemyAttractorInfluenceMap = combatExpert.getEnemyGlobalInfluenceMapCached (controller.getTeamId(), objectRegistry);
		
		return enemyAttractorInfluenceMap.getValueAtCoordinates(gameObject.getCoordinates());
	}
	
	
    /**
     * All instances hash to the same bucket and, by equals below, compare equal to any other
     * MoveUnitProject, so a set or map holds at most one of them.
     */
    @Override
    public int hashCode() {
        return 1;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        return true;
    }
    
    @Override
    public String toString() {
    	return "MoveUnit";
    }
    

	
	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException  {
		
		if (selectedGameObject.hasActiveAttribute(Stationary.TYPE))
			return false;
		
		if (selectedGameObject.hasActiveAttribute(Ensnared.TYPE, true))
			return false;
		
		if (selectedGameObject.hasActiveAttribute(Entangled.TYPE, true))
			return false;
		
		// Melee targets are filtered by the Passive attribute before the Berserker test, so only
		// the filtered list can block a Berserker from moving away.
		GameObject[] meleeTargets = combatExpert.getMeleeTargetableGameObjectsCached(selectedGameObject, false, objectRegistry);
		meleeTargets = GameObjectHelper.filterByAttribute(meleeTargets, Passive.TYPE, true);
		
		if (selectedGameObject.hasActiveAttribute(Berserker.TYPE) && meleeTargets.length > 0)
			return false;
		
		// Units recorded through addDefendedGameObjectId are mostly held back, subject to a
		// Dice.checkFailure roll with 0.9.
		if ((combatExpert.getDefendedGameObjectsIdsSetFromMemory().contains(selectedGameObject.getId())) &&
			(Dice.checkFailure(0.9))) {
			return false;
		}
		
		Coordinates newCoordinates = null;
	
		// The maneuvers run in priority order and each is tried only if the previous one returned
		// null, so an attack-distance move always wins over formation and plain advance.
		if (newCoordinates == null) {
			newCoordinates = executeMoveToAttackDistance(selectedGameObject, actionOptionsTable, combatExpert, objectRegistry);
			if (newCoordinates != null) {
				logger.debug ("Executed maneuver MoveToAttackDistance (id=" + selectedGameObject.getId() + ")");
			}
		}

		if (newCoordinates == null) {
			newCoordinates = executeMoveInFormation(selectedGameObject, actionOptionsTable, combatExpert, objectRegistry);			
		}
				
		if (newCoordinates == null) {
			// Uses getSpeed here, while the leader path passes its computed group speed instead.
			newCoordinates = executeMoveTowardsEnemy(selectedGameObject, selectedGameObject.getSpeed(), actionOptionsTable, combatExpert, objectRegistry);
			if (newCoordinates != null) {
				logger.debug ("Executed maneuver MoveTowardsEnemy (id=" + selectedGameObject.getId() + ")");
			}
		}
		
		return (newCoordinates != null);
	}

	
	private void processMoveEvent(GameObject selectedGameObject, Coordinates coordinates, 
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		
		emulateMoveEvent(selectedGameObject.getId(), coordinates, objectRegistry);
	}
	
	
	
	/**
	 * Advances the unit up a randomized enemy-attraction map, limited to the given speed. Leaders
	 * call it with their group speed, and executeProject calls it with the unit's own speed.
	 */
	private Coordinates executeMoveTowardsEnemy (GameObject selectedGameObject, double speed, 
			ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		AreaX moveArea = combatExpert.getGameObjectMoveAreaCached (selectedGameObject, objectRegistry);
		// Copied so that the intersect below changes this instance and not the cached move area.
		moveArea = new AreaX (moveArea);
		
		// Reachable area at the requested speed; intersecting it with the cached move area keeps
		// only points that satisfy both limits.
		AreaX speedLimitArea = new AreaX (selectedGameObject.getMoveArea(selectedGameObject.getCoordinates(), speed, 1.0));
		moveArea.intersect(speedLimitArea);
		
		ValuesMap enemyAttractorInfluenceMap = combatExpert.getRandomizedEnemyGlobalInfluenceMap (selectedGameObject.getBattleTeamId(), objectRegistry);
		// Deep clone because the subtractions below mutate the map and the source comes from the
		// CombatExpert.
		enemyAttractorInfluenceMap = enemyAttractorInfluenceMap.deepClone();
		
		DebugHelper.sendDebugValuesMap(enemyAttractorInfluenceMap, objectRegistry);
		
		ValuesMap enemyAurasAttackInfluenceMap = combatExpert.getEnemyAurasAreaInfluenceMapCached (selectedGameObject.getBattleTeamId(), 
				5E09, 0.7, objectRegistry);
		// Subtracts the weighted enemy aura map so points inside enemy auras score lower than the
		// raw attraction.
		enemyAttractorInfluenceMap.mergeSubtract(enemyAurasAttackInfluenceMap, 1L);
		// Values beyond the speed radius from the unit's position are set to zero, so far targets
		// do not dominate the choice.
		InfluenceMapHelper.setOufOfInfluenceRangeValues (enemyAttractorInfluenceMap, selectedGameObject.getCoordinates(), speed, 0L);
		DebugHelper.sendDebugValuesMap(enemyAttractorInfluenceMap, objectRegistry);


		// For artillery, the enemy move area near this unit, expanded by 3.4, is pushed down
		// heavily so the unit avoids ending where enemies can reach it.
		if ((FeatureManager.AIAVOIDENEMYMOVERANGE_ENABLED.getValue()) && (combatExpert.evaluateIsArtilleryCached(selectedGameObject, objectRegistry ))) {
			AreaX globalEnemyMoveArea = combatExpert.getGlobalEnemyMoveAreaCached(selectedGameObject, objectRegistry);
			AreaX limitedEnemyMoveArea = new AreaX (globalEnemyMoveArea);
			limitedEnemyMoveArea.intersect(moveArea);
			limitedEnemyMoveArea = AreaHelper.createExpandedArea (limitedEnemyMoveArea, 3.4);
			enemyAttractorInfluenceMap.intersectSubtract(limitedEnemyMoveArea, 4611686018427387903L, 1L);
		}
		
		
		// Invisible units get the same treatment against the enemy influence area, with 0 as the
		// last argument instead of 1.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			AreaX globalEnemyInfluenceArea = combatExpert.getGlobalEnemyInfluenceAreaCached(selectedGameObject.getBattleTeamId(),
					4.6, objectRegistry);
			AreaX limitedEnemyInfluenceArea = new AreaX (globalEnemyInfluenceArea);
			limitedEnemyInfluenceArea.intersect(moveArea);
			limitedEnemyInfluenceArea = AreaHelper.createExpandedArea (limitedEnemyInfluenceArea, 3.4);

			enemyAttractorInfluenceMap.intersectSubtract(limitedEnemyInfluenceArea, 4611686018427387903L, 0L);
		}
		
		DebugHelper.sendDebugValuesMap(enemyAttractorInfluenceMap, objectRegistry);
		
		
		// Only points inside moveArea are considered; a null result means nothing qualified and
		// the maneuver falls through.
		Coordinates newCoordinates = enemyAttractorInfluenceMap.getHighestValueCoordinatesOnArea(moveArea, selectedGameObject.getCoordinates(), true, true);
		if (newCoordinates != null) {
			processMoveEvent (selectedGameObject, newCoordinates, combatExpert, objectRegistry);
			return newCoordinates;
		}
		
		return null;
	}
	
	
	
	/**
	 * Routes the unit to the follower or leader path. Several spell or global attributes, unused
	 * NatureCall charges, and a SlowAttack unit whose nearest enemy lies beyond its battle speed
	 * all return null so the advance maneuver is used instead.
	 */
	private Coordinates executeMoveInFormation(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, 
    				CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException  {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		if (selectedGameObject.hasActiveAttribute(DetonateSpell.TYPE))
			return null;
		if (selectedGameObject.hasActiveAttribute(NukeSpell.TYPE))
			return null;
		if (selectedGameObject.hasActiveAttribute(AcidSplashSpell.TYPE))
			return null;
		
		if (selectedGameObject.hasActiveAttribute(ChampionGlobal.TYPE))
			return null;
		if (selectedGameObject.hasActiveAttribute(TerrorGlobal.TYPE))
			return null;
		if (selectedGameObject.hasActiveAttribute(ChaosStorm.TYPE))
			return null;
		
		if ((selectedGameObject.hasActiveAttribute(NatureCallSpell.TYPE)) && 
			((NatureCallSpell)selectedGameObject.getActiveAttribute(NatureCallSpell.TYPE)).getUsesLeft() > 0)
			return null;
		
		if (selectedGameObject.hasActiveAttribute(SlowAttack.TYPE)) {
			GameObject nearestEnemyGameObject = combatExpert.getNearestEnemy(selectedGameObject, objectRegistry);
			if ((nearestEnemyGameObject != null) && (nearestEnemyGameObject.getCoordinates().distance2DTo(selectedGameObject.getCoordinates()) > selectedGameObject.getBattleSpeed()))
				return null;
		}

		
		// Leader ids are written by executeMoveInFormationAsLeader earlier in the same turn. A
		// unit with no entry becomes a leader itself.
		Long leaderId = combatExpert.getGameObjectIdsLeaderIdsMapFromMemory().get(selectedGameObject.getId());
		GameObject leader = null;
		if (leaderId != null) {
			// A recorded leader that is no longer on the board is treated as absent.
			try {
				leader = battleBoard.getGameObject(leaderId);
			} catch (UnknownGameObjectException e) {
				leader = null;
			}
		}
		
		// Removes only the invisible leader's self-mapping. Units already mapped to it keep their
		// entries but take the leader path this time.
		if ((leader != null) && (leader.hasActiveAttribute(Invisibility.TYPE, true))) {
			combatExpert.getGameObjectIdsLeaderIdsMapFromMemory().remove(leader.getId());
			leader = null;
		}
			
		if (leader == null) {
			// An invisible unit without a leader never forms a group and retries the
			// attack-distance maneuver, which rolls its dice again.
			if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return executeMoveToAttackDistance(selectedGameObject, actionOptionsTable, combatExpert, objectRegistry);
			}
		}
		
		//Move in formation as a follower
		if ((leader != null) && (!combatExpert.evaluateIsArtilleryCached(leader, objectRegistry))) {
			return executeMoveInFormationAsFollower (selectedGameObject, leader, actionOptionsTable, combatExpert, objectRegistry);
		}
		//Move in formation as a leader
		else {
			return executeMoveInFormationAsLeader (selectedGameObject, actionOptionsTable, combatExpert, objectRegistry);
		}
	}
	
	
	
	/**
	 * Places the follower in a wedge centered on its leader, rotated by the angle the leader
	 * stored after its own move. It uses the artillery wedge or the melee wedge depending on the
	 * follower's role.
	 */
	private Coordinates executeMoveInFormationAsFollower (GameObject follower, GameObject leader, ActionOptionsTable actionOptionsTable, 
			CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException{
	
		AreaX moveArea = combatExpert.getGameObjectMoveAreaCached(follower, objectRegistry);
		// Defaults to zero radians when the leader has not moved this turn, for example when the
		// follower is executed before its leader.
		double directionRadians = 0.0;
		Double directionRadiansTmp = combatExpert.getLeaderIdsGroupFormationAnglesMapFromMemory().get(leader.getId());
		if (directionRadiansTmp != null)
			directionRadians = directionRadiansTmp;
		
		Formation formation;
		if (combatExpert.evaluateIsArtilleryCached(follower, objectRegistry))
			formation = Formation.WEDGE_ARTILLERY_FORMATION;
		else
			formation = Formation.WEDGE_MELEE_FORMATION;

		Coordinates formationCenterCoordinates = leader.getCoordinates();
		// Jitters the wedge center by up to 0.4 in each axis, since 0.8 × (r − 0.5) with r in [0,
		// 1) spans −0.4 to just under 0.4.
		formationCenterCoordinates = new Coordinates (formationCenterCoordinates.x + 0.8 * (random.nextDouble() - 0.5),
						formationCenterCoordinates.y + 0.8 * (random.nextDouble() - 0.5));
		
		ValuesMap formationInfluenceMap = formation.getValuesMap(formationCenterCoordinates, 0.28, directionRadians);
		// Cloned before the aura update and subtraction mutate it.
		formationInfluenceMap = formationInfluenceMap.deepClone();
		
		DebugHelper.sendDebugValuesMap(formationInfluenceMap, objectRegistry);
		
		InfluenceMapHelper.updateEnemyAurasAreaInfluenceMap(formationInfluenceMap, follower.getBattleTeamId(), -500.0, 
				0.28, objectRegistry);
		
		DebugHelper.sendDebugValuesMap(formationInfluenceMap, objectRegistry);
		
		// Limits the formation map to the follower's own battle speed, not the group speed.
		InfluenceMapHelper.setOufOfInfluenceRangeValues (formationInfluenceMap, follower.getCoordinates(), follower.getBattleSpeed(), 0L);
		
		if ((FeatureManager.AIAVOIDENEMYMOVERANGE_ENABLED.getValue()) && (combatExpert.evaluateIsArtilleryCached(follower, objectRegistry ))) {
			AreaX globalEnemyMoveArea = combatExpert.getGlobalEnemyMoveAreaCached(follower, objectRegistry);
			AreaX limitedEnemyMoveArea = new AreaX (globalEnemyMoveArea);
			limitedEnemyMoveArea.intersect(moveArea);
			// Here the unclipped enemy move area is subtracted with weight 100, a much milder
			// penalty than in the advance maneuver.
			formationInfluenceMap.intersectSubtract(limitedEnemyMoveArea, 100L, 1L);
			
			DebugHelper.sendDebugValuesMap(formationInfluenceMap, objectRegistry);
		}		

		
		Coordinates newCoordinates = formationInfluenceMap.getHighestValueCoordinatesOnArea(moveArea, follower.getCoordinates(), true, true);
		if (newCoordinates != null) {
			DebugHelper.sendDebugValuesMap(formationInfluenceMap, objectRegistry);
			processMoveEvent (follower, newCoordinates, combatExpert, objectRegistry);
			
			logger.debug ("Executed maneuver MoveInFormation as Follower (id=" + follower.getId() + ")");
			
			return newCoordinates;
		}
		
		return null;
	}

	
	
	/**
	 * Marks the unit as a leader, enlists nearby friendly units as followers, then moves the
	 * leader at the speed of its slowest member. It records the heading so followers can orient
	 * their wedge.
	 */
	private Coordinates executeMoveInFormationAsLeader (GameObject leader, ActionOptionsTable actionOptionsTable, 
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// The self-mapping makes later lookups in executeMoveInFormation find this unit as its own
		// leader.
		combatExpert.getGameObjectIdsLeaderIdsMapFromMemory().put(leader.getId(), leader.getId());
		
		GameObject[] groupableGameObjects = GameObjectHelper.getGameObjectsInRadius(leader.getCoordinates(), null, FORMATION_GROUP_RANGE, objectRegistry);
		// The dead-status and team filters keep only living units of the leader's team, and the
		// attribute filters drop the Passive, DontPaint, Invisibility, Stationary, Ensnared and
		// Entangled cases.
		groupableGameObjects = GameObjectHelper.filterByDeadStatus (groupableGameObjects, true);
		groupableGameObjects = GameObjectHelper.filterByBattleTeamId(groupableGameObjects, leader.getBattleTeamId(), false);

		
		groupableGameObjects = GameObjectHelper.filterByAttributes(groupableGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
		groupableGameObjects = GameObjectHelper.filterByAttributes(groupableGameObjects, new String[] {Stationary.TYPE, Ensnared.TYPE, Entangled.TYPE}, true);
		groupableGameObjects = GameObjectHelper.filterByGameObject (groupableGameObjects, leader, true);
		// Artillery and melee are split, sorted by distance and trimmed separately, so each role
		// keeps its nearest six before the lists are merged again.
		GameObject[] groupableArtilleryGameObjects = CombatExpert.filterByArtilleryEvaluation(groupableGameObjects, false, combatExpert, objectRegistry);
		GameObject[] groupableMeleeGameObjects = CombatExpert.filterByArtilleryEvaluation(groupableGameObjects, true, combatExpert, objectRegistry);
		GameObjectHelper.sortByDistance(groupableArtilleryGameObjects, leader.getCoordinates());
		GameObjectHelper.sortByDistance(groupableMeleeGameObjects, leader.getCoordinates());
		groupableArtilleryGameObjects = ArrayHelper.trim(groupableArtilleryGameObjects, MAXIMUM_GROUP_FOLLOWERS);
		groupableMeleeGameObjects = ArrayHelper.trim(groupableMeleeGameObjects, MAXIMUM_GROUP_FOLLOWERS);
		groupableGameObjects = ArrayHelper.mergeArraysNoDuplicates(new GameObject[][] {groupableArtilleryGameObjects, groupableMeleeGameObjects});				
		

		
		double groupSpeed = leader.getBattleSpeed();

		List<String>	groupMemebers = new ArrayList<String>();
		
		for (GameObject gameObject : groupableGameObjects) {
			// Overwrites any earlier leader assignment, so a unit already in another group
			// switches to this leader.
			combatExpert.getGameObjectIdsLeaderIdsMapFromMemory().put(gameObject.getId(), leader.getId());
			double speed = gameObject.getBattleSpeed();
			double distanceToLeader = gameObject.distance2DTo(leader);
				
			// Example: a follower with battle speed 6 that is 4 away counts as 6, while one 9 away
			// counts as 5, and groupSpeed ends at the lowest such value.
			if (distanceToLeader > speed) {
				speed = UNFORMED_GROUP_SPEED;
			}
			
			if (speed < groupSpeed) {
				groupSpeed = speed; 
			}
			
			groupMemebers.add(gameObject.getName());
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Group formed (leader " + leader.getName() + ", speed=" + groupSpeed + "): " + groupMemebers);
		}

		if (groupSpeed > leader.getBattleSpeed()) {
			groupSpeed = leader.getBattleSpeed();
		}
		
		// Example: a leader with speed 8 and a slowest member at 5 or less moves at exactly 5.
		if ((groupSpeed <= UNFORMED_GROUP_SPEED) && (leader.getSpeed() > UNFORMED_GROUP_SPEED)) {
			groupSpeed = UNFORMED_GROUP_SPEED;
		}
		
		
		Coordinates oldLeaderCoordinates = leader.getCoordinates();
		Coordinates newLeaderCoordinates = executeMoveTowardsEnemy (leader, groupSpeed, actionOptionsTable, combatExpert, objectRegistry);		
		
		if (newLeaderCoordinates != null) {
			// The heading from the old to the new position becomes the wedge rotation read by
			// followers.
			Double formationRotation = oldLeaderCoordinates.getRotationRadiansTo(newLeaderCoordinates);
			combatExpert.getLeaderIdsGroupFormationAnglesMapFromMemory().put(leader.getId(), formationRotation);
		}
		
		
		logger.debug ("Executed maneuver MoveInFormation as Leader (id=" + leader.getId() + ")");
		
		// Returns null when the leader could not move, in which case executeProject falls through
		// to the plain advance maneuver.
		return newLeaderCoordinates;
	}

	

	/**
	 * Moves a unit that is near an enemy to a point at its preferred attack distance, avoiding
	 * enemy attack and aura areas. A per-unit counter with dice rolls limits how many times in a
	 * row this maneuver is taken.
	 */
	private Coordinates executeMoveToAttackDistance(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, 
			CombatExpert combatExpert, ObjectRegistry objectRegistry)  {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		if (selectedGameObject.hasActiveAttribute(SlowAttack.TYPE))
			return null;
		
		// Non-artillery, non-Incorporeal units skip this maneuver on a Dice.checkFailure roll with
		// 0.15.
		if ((!combatExpert.evaluateIsArtilleryCached(selectedGameObject, objectRegistry)) && (!selectedGameObject.hasActiveAttribute(Incorporeal.TYPE)) &&
			(Dice.checkFailure(0.15))) {
			return null;
		}
		
		
		double preferableDistance = combatExpert.evaluatePreferableDistanceCached(selectedGameObject, objectRegistry);
		
		GameObject closestEnemy = battleBoard.findClosestEnemyGameObject(selectedGameObject);
		
		// Example: with an enemy of size 1, the unit's speed 4 and preferred distance 6, the
		// maneuver applies only within a 2D distance of 11.
		if ((closestEnemy == null) ||
			(selectedGameObject.distance2DTo(closestEnemy) > closestEnemy.getSize() + selectedGameObject.getSpeed() + preferableDistance))
			return null;
		
		AreaX moveArea = combatExpert.getGameObjectMoveAreaCached (selectedGameObject, objectRegistry);
		
		RangedAttackAttribute rangedAttackAttribute = selectedGameObject.getRangedAttackAttribute();
		
		double preferableDistanceMultiplier;
		
		// Units with several ranged attacks that cannot repeat a target aim for 90% of the
		// preferred distance.
		if ((rangedAttackAttribute != null) && (rangedAttackAttribute.getAttacksCount() > 1) && (!rangedAttackAttribute.canRepeatTarget()))
			preferableDistanceMultiplier = 0.9;
		else
			preferableDistanceMultiplier = 1.0;

		
		
		ValuesMap attackPositionInfluenceMap = InfluenceMapHelper.createAttackPositionInfluenceMap(selectedGameObject, preferableDistance * preferableDistanceMultiplier, 
				1000.0, 0.7, objectRegistry);
		attackPositionInfluenceMap = attackPositionInfluenceMap.deepClone();

		ValuesMap enemyAttackInfluenceMap = InfluenceMapHelper.createEnemyAttackAreaInfluenceMap(selectedGameObject, 
				50.0, 0.7, combatExpert, objectRegistry);
		attackPositionInfluenceMap.mergeSubtract(enemyAttackInfluenceMap, 1L);
		DebugHelper.sendDebugValuesMap(attackPositionInfluenceMap, objectRegistry);
		
		ValuesMap enemyAurasAttackInfluenceMap = combatExpert.getEnemyAurasAreaInfluenceMapCached(selectedGameObject.getBattleTeamId(), 
				500.0, 0.7, objectRegistry);
		attackPositionInfluenceMap.mergeSubtract(enemyAurasAttackInfluenceMap, 1L);
		DebugHelper.sendDebugValuesMap(attackPositionInfluenceMap, objectRegistry);

		
		// Zeroes values beyond the preferred distance from the unit's current position.
		InfluenceMapHelper.setOufOfInfluenceRangeValues (attackPositionInfluenceMap, selectedGameObject.getCoordinates(), preferableDistance, 0L);
		
		DebugHelper.sendDebugValuesMap(attackPositionInfluenceMap, objectRegistry);
		
		if ((FeatureManager.AIAVOIDENEMYMOVERANGE_ENABLED.getValue()) && (combatExpert.evaluateIsArtilleryCached(selectedGameObject, objectRegistry ))) {
			AreaX globalEnemyMoveArea = combatExpert.getGlobalEnemyMoveAreaCached(selectedGameObject, objectRegistry);
			AreaX limitedEnemyMoveArea = new AreaX (globalEnemyMoveArea);
			limitedEnemyMoveArea.intersect(moveArea);
			attackPositionInfluenceMap.intersectSubtract(limitedEnemyMoveArea, 50L, 1L);
			
			DebugHelper.sendDebugValuesMap(attackPositionInfluenceMap, objectRegistry);
		}
		

		DebugHelper.sendDebugValuesMap(attackPositionInfluenceMap, objectRegistry);

		// Cavalry and invisible units do not ask for the shortest-distance tiebreak when the best
		// point is chosen.
		boolean shortestDistance = ((!combatExpert.evaluateIsCavalryCached(selectedGameObject, objectRegistry )) && (!selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)));
		
		Coordinates newCoordinates = attackPositionInfluenceMap.getHighestValueCoordinatesOnArea(moveArea, selectedGameObject.getCoordinates(), shortestDistance, true);
		
		// A best value of 1 or less is treated as no worthwhile attack position.
		if ((newCoordinates == null) ||
			(attackPositionInfluenceMap.getValueAtCoordinates(newCoordinates) <= 1L))	{
			return null;
		}

		DebugHelper.sendDebugValuesMap(attackPositionInfluenceMap, objectRegistry);
		
		
		Long moveToAttackDistanceCounter = combatExpert.getMoveToAttackDistanceExecutionsCountersMapFromMemory().get(selectedGameObject.getId());
		// A missing counter starts at −1, so the first execution stores 0. That gives one free
		// execution before the limit check can apply, even when the limit is 0.
		if (moveToAttackDistanceCounter == null)
			moveToAttackDistanceCounter = -1L;
		
		// The limit varies between 0 and 2 depending on the board name and the turn parity
		long executionCounterLimit = ((FastMath.abs(battleBoard.getOriginalName().hashCode()) % 2) + (battleBoard.getTurnNumber() % 2) + 1 ) % 3;
		
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
			executionCounterLimit = INVISIBILITY_MOVE_TO_ATTACK_DISTANCE_COUNTER_LIMIT;
		
		if (moveToAttackDistanceCounter >= executionCounterLimit) {
			// Melee-style units face a fixed 0.7 roll, while artillery and Incorporeal units roll
			// with counter × 0.10, which is 0.3 at counter 3. A failed roll resets the counter so
			// the next attempt starts fresh.
			if ((!combatExpert.evaluateIsArtilleryCached(selectedGameObject, objectRegistry)) && (!selectedGameObject.hasActiveAttribute(Incorporeal.TYPE))) {
				if (Dice.checkFailure(0.7)) {
					combatExpert.getMoveToAttackDistanceExecutionsCountersMapFromMemory().remove(selectedGameObject.getId());
					return null;
				}
			} else {
				if (Dice.checkFailure(moveToAttackDistanceCounter * 0.10)) {
					combatExpert.getMoveToAttackDistanceExecutionsCountersMapFromMemory().remove(selectedGameObject.getId());
					return null;
				}
			}
		}
		
		moveToAttackDistanceCounter++;
		// The counter is keyed by unit id and is not cleared in onEndTurn, so it carries across
		// turns until a failed roll removes it.
		combatExpert.getMoveToAttackDistanceExecutionsCountersMapFromMemory().put(selectedGameObject.getId(), moveToAttackDistanceCounter);

		processMoveEvent (selectedGameObject, newCoordinates, combatExpert, objectRegistry);
		return newCoordinates;
	}

	
	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)  {
		return true;
	}

	
	/**
	 * Fills the set that executeProject reads to hold defended units back; it is emptied in
	 * onEndTurn.
	 */
	public void addDefendedGameObjectId (long defendedGameObjectId, CombatExpert combatExpert) {
		combatExpert.getDefendedGameObjectsIdsSetFromMemory().add(defendedGameObjectId);
	}
	
	
	@Override
	public void onEndTurn(CombatExpert combatExpert) {
		// Clears the per-turn grouping state so groups and wedge angles are rebuilt each turn. The
		// attack-distance counters are deliberately left alone.
		combatExpert.getGameObjectIdsLeaderIdsMapFromMemory().clear();
		combatExpert.getLeaderIdsGroupFormationAnglesMapFromMemory().clear();
		combatExpert.getDefendedGameObjectsIdsSetFromMemory().clear();
	}
	
}
