/*
 * Base for close-range attack attributes. On activation it checks, where needed, that the source
 * is allowed to act, then hands the selected target to the attack processor along with this
 * attribute's bonus attack, bonus damage and name. Candidate targets are narrowed by the source
 * itself, by dead status and by the source's battle team id.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.utils.ObjectRegistry;

public abstract class CloseAttackAttribute extends ActionableAttribute {

	private static final long serialVersionUID = -9214846220204521717L;

	protected final int _bonusAttack;
	protected final int _bonusDamage;

	public CloseAttackAttribute(int bonusAttack, int bonusDamage, double range, int experiencePointsLimitPerBattle) {
		// Apart from range and the per-battle experience limit, every base-class argument is fixed
		// for all close attacks.
		super(10, 0, 0, 0, 0.0, range, Integer.MAX_VALUE, 0, experiencePointsLimitPerBattle, true, false, false);
		_bonusAttack = bonusAttack;
		_bonusDamage = bonusDamage;
	}

	@Override
	public boolean actionActivateSelection(GameObject actionSource, long actionStep,
			GameObject selectedGameObject, Coordinates selectedCoordinates,
			boolean autoTriggeredAction, ObjectRegistry objectRegistry,
			BattleController controller) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		// The enablement check runs only on the first step of an action the player started.
		// Auto-triggered actions and later steps skip it. The check is told whether the board
		// reports the source as unblocked.
		if (actionStep == 0 && !autoTriggeredAction && !isActionActivateEnabled(actionSource, battleBoard.isGameObjectUnblocked(actionSource))) {
			return false;
		}
		return actionActivateSpellSelection(actionSource, actionStep,
				selectedGameObject, selectedCoordinates, objectRegistry, controller);
	}

	@Override
	protected boolean actionActivateSpellSelection(
			GameObject actionSource, long actionStep, 
			GameObject selectedGameObject, Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry, BattleController controller) {
		// The selected coordinates are not used. The processor receives the selected object plus
		// this attribute's bonuses and display name, and its result is returned unchanged.
		boolean success = GameObjectActionProcessor.processAttackWithDistanceCheck(actionSource, selectedGameObject, false, 0.0, getBonusAttack(), getBonusDamage(), getNameString(), false, objectRegistry);		
		return success;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Each filter works on the previous filter's output, so every condition must hold for an
		// object to stay targetable.
		GameObject[] targetableGameObjects = gameObjects;		
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource,
				true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(
				targetableGameObjects, actionSource.getBattleTeamId(), true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "red";
	}

	public int getBonusAttack() {
		return _bonusAttack;
	}

	public int getBonusDamage() {
		return _bonusDamage;
	}
}
