/*
 * Ranks a target for a plain kill attempt and scores which units should join it, using the target
 * id and name kept by KillUnitProject. The priority favours fast targets close to their nearest
 * enemy, boosts artillery and heroes, and damps Neutrals. Each unit's value depends on whether it
 * has action options against the target.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.KillUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOption;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class SimpleKillUnitProject extends KillUnitProject {

	public SimpleKillUnitProject(GameObject targetedGameObject) {
		super(targetedGameObject);
	}

	@Override
	public String toString() {
		return "SimpleKillUnit "+_targetedGameObjectName;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		double priority=0d;
		GameObject targetedGameObject;
		try {
			targetedGameObject=battleBoard.getGameObject(_targetedGameObjectId);
		} catch (UnknownGameObjectException e) {
			_priority=0d;
			return;
		}
		GameObject closestEnemy=battleBoard.findClosestEnemyGameObject(targetedGameObject);
		// The priority is speed over distance to the closest enemy. Speed 6 at distance 3 gives 2,
		// artillery doubles it to 4, and a Neutrals target then divides that by 5 to give 0.8.
		priority=targetedGameObject.getSpeed()/targetedGameObject.distance2DTo(closestEnemy);
		if (combatExpert.evaluateIsArtilleryCached(targetedGameObject, objectRegistry))
			priority=2d*priority;
		if (targetedGameObject.hasActiveAttribute(Hero.TYPE, true))
			priority=priority*FeatureManager.AIHEROPRIORITY_FACTOR.getValue().doubleValue();
		if ("Neutrals".equals(targetedGameObject.getBattleTeamId()))
			priority=priority/5d;
		// The floor keeps every target found on the board at a small positive priority of at least
		// 0.000005.
		priority=FastMath.max(priority, 0.000005d);
		_priority=priority;
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		GameObject targetedGameObject;
		try {
			targetedGameObject=battleBoard.getGameObject(_targetedGameObjectId);
		} catch (UnknownGameObjectException e) {
			return 0d;
		}
		ActionOption[] actionOptions=actionOptionsTable.getActionOptions(gameObject.getId(), _targetedGameObjectId);
		if (actionOptions!=null) {	// the gameObject has action options against the target
			double threatValue;
			// Unblocked artillery ignores distance, scoring 2 with a ranged attack and 1.5
			// otherwise. Other units score speed over distance to the target, so speed 6 at
			// distance 3 gives 2. Units without action options score 0.
			if (combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry) && combatExpert.getGameObjectUnblockedCached(gameObject, objectRegistry)) {
				if (gameObject.hasRangedAttackAttribute())
					threatValue=2d;
				else
					threatValue=1.5d;
			} else
				threatValue=gameObject.getSpeed()/gameObject.distance2DTo(targetedGameObject);
			return threatValue;
		} else
			return 0d;
	}

}
