/*
 * Runs a ranged attack that can hit several targets in a row. A manual or automatic selection runs
 * one attack against the chosen target. On success it chains into the next step through
 * actionActivate until getAttacksCount steps have run. The ids targeted are kept across these
 * steps, and filterTargetableGameObjects uses them when repeats are disallowed. One use is spent
 * per whole sequence, while the cooldown is reset on every step.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

public abstract class RangedAttackAttribute extends ActionableAttribute {

	private static final long serialVersionUID = -9214846220204521717L;

	protected final int _attacksCount;

	protected final boolean _canRepeatTarget;

	/**
	 * Ids of objects targeted in the current sequence. It is null until the first selection or a
	 * reset, and it is rebuilt at step 0.
	 */
	private Set<Long> _targetedGameObjectIds;

	public RangedAttackAttribute(final int attacksCount,
			final int usesInit,
			final boolean canRepeatTarget,
			final double range,
			final boolean unblockable,
			final int statusIndicatorDisplayOrder) {
		super(10, 0, statusIndicatorDisplayOrder,
				0,
				0.0D,
				range,
				usesInit,
				0,
				0,
				unblockable,
				false, false);

		this._attacksCount = attacksCount;

		this._canRepeatTarget = canRepeatTarget;
	}

	public void resetTargetedGameObjects() {
		this._targetedGameObjectIds = new HashSet<Long>();
	}

	@Override
	public boolean actionActivateSelection(GameObject actionSource,
										   long actionStep,
										   GameObject selectedGameObject,
										   Coordinates selectedCoordinates,
										   boolean autoTriggeredAction,
										   ObjectRegistry objectRegistry,
										   BattleController controller) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		// The enabled check runs only on the first, manual step. Follow-up and auto-triggered
		// steps go straight to the attack.
		if (actionStep == 0L && !autoTriggeredAction) {
			// abort action if action is not enabled
			if (!isActionActivateEnabled(actionSource,
					battleBoard.isGameObjectUnblocked(actionSource))) {
				return false;
			}
		}

		return actionActivateSpellSelection(actionSource, actionStep,
				selectedGameObject, selectedCoordinates, objectRegistry, controller);

	}

	@Override
	protected boolean actionActivateSpellSelection(final GameObject actionSource,
			final long actionStep,
			final GameObject selectedGameObject,
			final Coordinates selectedCoordinates,
			final ObjectRegistry objectRegistry,
			final BattleController controller) {
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		if (this._targetedGameObjectIds == null || actionStep == 0) {
			this._targetedGameObjectIds = new HashSet<Long>();
		}
		this._targetedGameObjectIds.add(selectedGameObject.getId());

		// If the battle is already over, the set is emptied, which drops the id just added.
		if (gameFlow.isBattleOver()) {
			this._targetedGameObjectIds = new HashSet<Long>();
		}

		// reset cooldown + reduce number of uses
		if (actionStep == 0 && getUsesInit() > 0 && !isUnlimitedUses()) {
			this._usesLeft--;
		}
		this._cooldownLeft = getCooldownInit();

		boolean skipChecks = false;
		// Follow-up steps pass skipChecks as true to the attack processor.
		if (actionStep > 0) {
			skipChecks = true;
		}

		// execute action
		final boolean success =
				GameObjectActionProcessor
						.processAttackWithDistanceCheck(
								actionSource,
								selectedGameObject,
								true,
								getRange(actionSource), 0, 0,
								"Ranged", skipChecks,
								objectRegistry);

		final int attacksCount = getAttacksCount();
		// With attacksCount 3, steps 0 and 1 each call actionActivate with the next step. At step
		// 2 the test 3 < 3 fails and the chain stops. A failed attack also ends the chain.
		if (success &&
				actionStep + 1 < attacksCount) {
			actionActivate(actionSource, actionStep + 1, objectRegistry, controller);
		}

		return success;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource,
													GameObject[] gameObjects) {
		// Narrowed in turn by the source itself, dead status, the DontPaint attribute,
		// invisibility for the source's team and the source's team id.
		GameObject[] targetableGameObjects = gameObjects;

		targetableGameObjects = GameObjectHelper.filterByGameObject(
				targetableGameObjects, actionSource, true);

		targetableGameObjects = GameObjectHelper.filterByDeadStatus(
				targetableGameObjects,
				true);

		targetableGameObjects = GameObjectHelper.filterByAttribute(
				targetableGameObjects,
				DontPaint.TYPE, true);

		targetableGameObjects =
				GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects,
						actionSource.getBattleTeamId(), true);

		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(
				targetableGameObjects,
				actionSource.getBattleTeamId(),
				true);

		// Applied only when repeats are disallowed and a sequence has recorded ids. The condition
		// matches the ids already targeted.
		if (!this._canRepeatTarget && this._targetedGameObjectIds != null) {

			final Set<Long> targetedGameObjectIds = this._targetedGameObjectIds;
			targetableGameObjects =
					ArrayHelper.filterByCondition(targetableGameObjects,
							new Condition<GameObject>() {
								@Override
								public boolean is(GameObject object) {
									return targetedGameObjectIds.contains(object.getId());
								}
							},
							true);
		}

		return targetableGameObjects;
	}

	public int getAttacksCount() {
		// Values of 0 or below still count as one attack.
		return FastMath.max(this._attacksCount, 1);
	}

	public boolean canRepeatTarget() {
		return this._canRepeatTarget;
	}

	protected String getAttacksCountDescription() {
		// Bullet lines appear only when there is more than one attack; a single attack gives an
		// empty string.
		if (getAttacksCount() > 1) {
			String description =
					"&nbsp;\u2022 Targets up to "
							+ StringHelper.numberToString(getAttacksCount())
							+ " enemies<br>";

			if (canRepeatTarget()) {
				description += "&nbsp;\u2022 " + "An enemy can be targeted multiple times<br>";
			}

			return description;
		}

		return "";
	}

	@Override
	public String getMarkerColor() {
		return "red";
	}

	protected String getMultiTargetTag() {
		// Uses the same threshold as the description: only a count above 1 adds the tag.
		return (getAttacksCount() > 1 ? "multi-target, " : "");
	}

	public boolean canUnitEquipMeleeWeapons() {
		return false;
	}
}
