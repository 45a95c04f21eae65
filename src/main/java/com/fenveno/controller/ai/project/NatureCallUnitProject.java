/*
 * Decides whether and where an AI unit casts Nature Call. A caster qualifies when its spell's
 * activation check passes, and priority is a fixed very large constant. isValid defers to the
 * board-level reinforcements check. executeProject weights enemy units by combat value into an
 * influence map and picks the peak inside the caster team's reinforcements area. The project
 * carries no target state, so all instances compare equal.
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
import com.fenveno.domain.attribute.NatureCallSpell;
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

/**
 * Casts Nature Call at the point of the reinforcements area with the highest enemy influence.
 * 
 */
public class NatureCallUnitProject extends AIProject {

	private final static Logger logger = LoggerFactory.getLogger(NatureCallUnitProject.class.getSimpleName());


	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Binary rating: 1 when the caster holds a Nature Call spell whose activation check passes
		// for the cached unblocked state, otherwise 0.
		NatureCallSpell natureCallSpell = (NatureCallSpell) gameObject
				.getActiveAttribute(NatureCallSpell.TYPE);
		if ((natureCallSpell != null) &&
			natureCallSpell.isActionActivateEnabled(gameObject, combatExpert
				.getGameObjectUnblockedCached(gameObject, objectRegistry))) {
			return 1;
		}
		return 0;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		// create it ASAP
		_priority = Double.MAX_VALUE / 2;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();
		// On a Dice.checkSuccess(0.2) roll the method returns true without casting anything, so
		// the caller sees success while no event is sent.
		if (Dice.checkSuccess(0.2)) {
			return true;
		}
		double totalThreat = threatTable.getTotalThreatTargetTeamIdNonPassive(controller.getTeamId());
		// Casts only when the table's non-passive threat against the controller's team exceeds 1;
		// otherwise the method falls through to false.
		if (totalThreat > 1) {
			GameObject[] enemyGameObjects = battleBoard.getGameObjects();
			// Each filter is called with its flag set to true, narrowing the board's objects by
			// team, by dead status, and by the Passive, DontPaint and Invisibility attributes.
			enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, 
					controller.getTeamId(), true);
			enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
			enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, 
					new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
			GameObjectHelper.sortById(enemyGameObjects); // deterministic order
			List<GameObject> enemyGameObjectsList = new ArrayList<GameObject>();
			List<Double> enemyInfluencesList = new ArrayList<Double>();
			// The object and influence lists stay index-aligned. Artillery is weighted at 100
			// times its ranged value and other units at 20 times their melee value, so a ranged
			// value of 0.5 gives 50 and a melee value of 3 gives 60. Units with zero influence are
			// dropped.
			for (GameObject enemyGameObject : enemyGameObjects) {
				double influence;
				if (combatExpert.evaluateIsArtilleryCached(enemyGameObject, objectRegistry)) {
					influence = 100*combatExpert.evaluateRangedCombatValueCached(enemyGameObject, false);
				} else {
					influence = 20*combatExpert.evaluateMeleeCombatValueCached(enemyGameObject, false);
				}
				if (influence > 0) {
					enemyGameObjectsList.add(enemyGameObject);
					enemyInfluencesList.add(influence);
				}
			}
			
			final double REDUCE_HIGHEST_VALUE_FACTOR = 0.7;
			
			// The parallel arrays and the 0.7 reduce factor go to the cached influence-map
			// builder, and the resulting map is also sent out for debug display.
			ValuesMap enemyAttractorInfluenceMap = combatExpert
					.getGameObjectAttractorsInfluenceMapCached(
						enemyGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY),
						enemyInfluencesList.toArray(new Double[0]),
						REDUCE_HIGHEST_VALUE_FACTOR,
						objectRegistry);
			DebugHelper.sendDebugValuesMap(enemyAttractorInfluenceMap, objectRegistry);
			
			AreaX reinforcementsArea = combatExpert
					.getReinforcementsAreaCached(selectedGameObject.getBattleTeamId(), objectRegistry);
			// This finds the highest-valued point within the caster team's reinforcements area; a
			// null result means no cast and a false return.
			Coordinates reinforcementsCoordinates = enemyAttractorInfluenceMap
					.getHighestValueCoordinatesOnArea(reinforcementsArea,
							selectedGameObject.getCoordinates(), true, false);
			logger.debug("Nature Call to " + reinforcementsCoordinates);
			if (reinforcementsCoordinates != null) {
				boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
				boolean resultFinal = emulateSelectCoordinatesActionEvent(selectedGameObject.getId(),
						NatureCallSpell.TYPE, reinforcementsCoordinates, objectRegistry);
				if (resultFinal) {
					combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
				}
				return resultFinal;
			}
		}
		return false;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		return ReinforcementsActionAttribute.isBattleBoardValid(battleBoard);
	}

	@Override
	public int hashCode() {
		// A constant hash matches equals, which treats any two instances as equal, so a hash set
		// holds at most one of them.
		int result = 1;
		return result;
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
	public String toString() {
		return "NatureCallUnit"; 
	}
	
}
