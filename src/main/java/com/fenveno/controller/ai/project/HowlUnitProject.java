/*
 * Makes a unit that can howl call reinforcements onto the best-placed point of its team's
 * reinforcement area. Any unit whose howl action is enabled scores 1.0, the priority is fixed very
 * high, and validity depends only on the battle board. On execution, half the time the turn is
 * passed; otherwise, if threat is high enough, enemy units are weighted by combat value into an
 * attractor influence map and the spell targets the highest-valued coordinates inside the
 * reinforcement area. All instances are equal and share one hash code, so a hash set holds at most
 * one.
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
import com.fenveno.domain.attribute.HowlSpell;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.ReinforcementsActionAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.event.helper.DebugHelper;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

public class HowlUnitProject extends AIProject {

	private static final Logger logger = LoggerFactory.getLogger(HowlUnitProject.class.getSimpleName());

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject,
			ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {

		HowlSpell howlSpell = (HowlSpell)gameObject.getActiveAttribute(HowlSpell.TYPE);
		if (howlSpell != null && howlSpell.isActionActivateEnabled(gameObject,
				combatExpert.getGameObjectUnblockedCached(gameObject, objectRegistry))) {
			return 1.0;
		}
		return 0.0;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		//Should howl before anything else
		_priority = 8.988465674311579E307;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject,
			ActionOptionsTable threatTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();

		/**
		 * We don't want to call for reinforcements every turn. 50% to pass on this turn
		 */
		if (Dice.checkSuccess(0.5)) {
			return true;
		}
		
		/**
		 * Check if there are threats in this turn
		 */
		double totalThreat = threatTable.getTotalThreatTargetTeamIdNonPassive(controller.getTeamId());
		// Howls only when the total non-passive threat against the controller's team is above 1.0;
		// otherwise execution returns false.
		if (totalThreat > 1.0) {
			/**
			 * Place call for reinforcements
			 */
			
			/**
			 * Get all enemy units and get their influence values
			 */
			GameObject[] enemyGameObjects = battleBoard.getGameObjects();
			// Candidates are narrowed by team, dead status and the passive, hidden and invisible
			// attributes before they are weighted.
			enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, controller.getTeamId(), true);
			enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
			enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects,
					new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
			// Sorting by id gives a deterministic order to the parallel lists built below.
			GameObjectHelper.sortById(enemyGameObjects);
			List<GameObject> enemyGameObjectsList = new ArrayList<GameObject>();
			List<Double> enemyInfluencesList = new ArrayList<Double>();
			for (GameObject enemyGameObject : enemyGameObjects) {
				final double influence;
				// Artillery is weighted at 100 times its ranged value and others at 20 times their
				// melee value; a ranged value of 0.3 and a melee value of 1.5 both give 30. Only
				// positive influences are kept, so the two lists stay aligned index for index.
				if (combatExpert.evaluateIsArtilleryCached(enemyGameObject, objectRegistry)) {
					influence = 100 * combatExpert.evaluateRangedCombatValueCached(enemyGameObject, false);
				} else {
					influence = 20 * combatExpert.evaluateMeleeCombatValueCached(enemyGameObject, false);
				}
				if (influence > 0.0) {
					enemyGameObjectsList.add(enemyGameObject);
					enemyInfluencesList.add(influence);
				}
			}
			ValuesMap enemyAttractorInfluenceMap =
					combatExpert.getGameObjectAttractorsInfluenceMapCached(
							enemyGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY),
							enemyInfluencesList.toArray(new Double[0]), 0.7, objectRegistry);
			DebugHelper.sendDebugValuesMap(enemyAttractorInfluenceMap, objectRegistry);

			AreaX reinforcementsArea = combatExpert.getReinforcementsAreaCached(selectedGameObject.getBattleTeamId(),
					objectRegistry);
			// Picks the highest-valued coordinates inside the reinforcement area relative to the
			// caster's position; null means none was found and the method falls through to false.
			Coordinates reinforcementsCoordinates = enemyAttractorInfluenceMap
					.getHighestValueCoordinatesOnArea(reinforcementsArea, selectedGameObject.getCoordinates(), true, false);
			logger.debug("Howl to " + reinforcementsCoordinates);

			/**
			 * If the coordinates found, use the spell there
			 */
			if (reinforcementsCoordinates != null) {
				boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
				boolean resultFinal = emulateSelectCoordinatesActionEvent(selectedGameObject.getId(), HowlSpell.TYPE, reinforcementsCoordinates, objectRegistry);
				if (resultFinal) {
					// Attack coordination runs only after the emulated cast succeeds.
					combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
				}
				return resultFinal;
			}
		}
		return false;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		return ReinforcementsActionAttribute.isBattleBoardValid(battleBoard);
	}

	@Override
	public int hashCode() {
		// Constant because equals treats every instance as equal.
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
		return "HowlUnit";
	}

}
