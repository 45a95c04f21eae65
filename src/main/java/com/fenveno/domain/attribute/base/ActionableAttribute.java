/*
 * Base for attributes a game object actively uses in battle, holding MP cost, range, failure rate,
 * uses, cooldown and a per-battle experience cap, and running a two-phase activation.
 * actionActivate gathers targets in range and sends the controller a selection event with
 * per-target chance texts and backstab flags. actionActivateSelection then rotates the source,
 * rolls invocation success and magic resistance, and delegates the effect to the subclass's
 * actionActivateSpellSelection. If that succeeds, it charges MP, uses and cooldown and awards
 * experience and kills. Experience and kill counts are zeroed before the subclass call and read
 * back after it, so the subclass sets them in between.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.BribeSpell;
import com.fenveno.domain.attribute.HeadInjury;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionableAttribute extends Attribute {
	private static final long serialVersionUID = -5374046204288471677L;

	/**
	 * Margin added to the search radius of melee-range actions, in both branches of
	 * getTargetableGameObjectsInRange.
	 */
	private static final double EXTEND_MELEE_ATTACK_RANGE = 0.12;

	public static final double RANGE_CHAINLINK = 5;
	/**
	 * Sentinel rather than a real distance: isMeleeAttackRange tests for it, and getRange swaps it
	 * for the object's attack range plus 0.3.
	 */
	public static final double RANGE_MELEEATTACK = Double.MAX_VALUE;

	/**
	 * getRangeTag bands these constants as follows: up to 4.5 is "close", up to 7 is "short", up
	 * to 10.5 is "medium", and anything above is "long". For example, RANGE_VERY_CLOSE (2.6) is
	 * tagged "close range".
	 */
	public static final double RANGE_VERY_CLOSE = 2.6;
	public static final double RANGE_CLOSE = 4.5;
	public static final double RANGE_SHORT = 7;
	public static final double RANGE_MEDIUM = 10.5;
	public static final double RANGE_LONG = 13.5;

	public static final double RANGE_AURA = 2.1;
	public static final double RANGE_AURALARGE = 2.6;
	public static final double RANGE_AURAVERYLARGE = 4.5;
	
	public static final double RANGE_SPLASHMEDIUM = 3.4;
	public static final double RANGE_SPLASHLARGE = 4.1;
	public static final double RANGE_SPLASHNUKE = 9;

	protected final double _range; // RANGE_MELEEATTACK means the attack range of the game object
	protected final double _failureRate;
	/**
	 * Must be covered by the object's magic points for isActionActivateEnabled, and is subtracted
	 * after a successful activation.
	 */
	public final int _costMP;
	public final boolean _unblockable;
	public final boolean _actionableAfterMove;
	public final boolean _resistable;
	/**
	 * A value of zero or less disables the cap in getExperiencePointsForAction.
	 */
	public final int _experiencePointsLimitPerBattle;
	/**
	 * Zeroed before actionActivateSpellSelection runs, so whatever is set during that call is what
	 * gets awarded.
	 */
	public int _experiencePointsForAction;
	/**
	 * Zeroed alongside the experience value before the subclass effect runs, then read back to add
	 * kills to the source.
	 */
	public int _killsCountForAction;
	/**
	 * Running sum of experience awarded through this attribute, compared against the per-battle
	 * cap.
	 */
	public int _experiencePointsTotal = 0;

	/**
	 * ActionableAttribute.
	 * 
	 * @param activationType activation type
	 * @param activationPriority activation priority
	 * @param statusIndicatorDisplayOrder status indicator display order
	 * @param costMP cost in magic points
	 * @param failureRate probability of failure
	 * @param range range of action (RANGE_MELEEATTACK uses the attack range of the game object)
	 * @param usesInit initial uses
	 * @param cooldownInit initial cooldown
	 * @param experiencePointsLimitPerBattle
	 *          experience points limit per battle
	 * @param unblockable true if unblockable, false otherwise
	 * @param resistable true if resistable, false otherwise
	 * @param actionableAfterMove
	 *          is actionable after move?
	 */
	public ActionableAttribute(int activationType, int activationPriority, int statusIndicatorDisplayOrder, int costMP,
		double failureRate, double range, int usesInit, int cooldownInit, int experiencePointsLimitPerBattle, boolean unblockable,
		boolean resistable, boolean actionableAfterMove) {

		// The base constructor takes cooldownInit before usesInit, the reverse of this
		// constructor's parameter order.
		super(activationType, activationPriority, statusIndicatorDisplayOrder, Integer.MAX_VALUE, cooldownInit, usesInit, false);
		_costMP = costMP;
		_range = range;
		_failureRate = failureRate;
		_experiencePointsLimitPerBattle = experiencePointsLimitPerBattle;
		_unblockable = unblockable;
		_resistable = resistable;
		_actionableAfterMove = actionableAfterMove;
	}

	/**
	 * Colour sent in the selection event together with the circular action area.
	 */
	public abstract String getMarkerColor();

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		AreaX actionArea = AreaHelper.createCircleArea(actionSource.getCoordinates(), getRange(actionSource));

		// A null optional list and zero bonus range search all objects within plain range.
		GameObject[] targetableGameObjects = getTargetableGameObjectsInRange(actionSource, null, 0D, objectRegistry);
		long[] targetableGameObjectIds = GameObjectHelper.asGameObjectIds(targetableGameObjects);
		String[] chanceTexts = new String[targetableGameObjects.length];
		boolean[] backstabs = new boolean[targetableGameObjects.length];

		// Attack attributes take their hit chance and backstab flag from computeAttackInfo. Close
		// attacks pass their own attack and damage bonuses, while ranged attacks pass zero for
		// both.
		if (this instanceof RangedAttackAttribute || this instanceof CloseAttackAttribute) {
			for (int i = 0; i < targetableGameObjects.length; i++) {
				int bonusAttack;
				int bonusDamage;

				if (this instanceof CloseAttackAttribute) {
					bonusAttack = ((CloseAttackAttribute) this).getBonusAttack();
					bonusDamage = ((CloseAttackAttribute) this).getBonusDamage();
				} else {
					bonusAttack = 0;
					bonusDamage = 0;
				}

				boolean ranged = this instanceof RangedAttackAttribute;

				GameObjectActionProcessor.AttackInfoObject attackInfo = GameObjectActionProcessor.computeAttackInfo(actionSource,
					targetableGameObjects[i], ranged, true, true, bonusAttack, bonusDamage);

				// With the feature off, entries are empty strings so the arrays still line up with
				// the target ids.
				if (FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue()) {
					chanceTexts[i] = StringHelper.toPercent(attackInfo.probabilityOfHit);
				} else {
					chanceTexts[i] = "";
				}

				backstabs[i] = attackInfo.backstabAttack;
			}
		} else {
			// Other actions show computeDisplayableActionSuccessRate scaled to percent. For
			// example, failure 0.2 against a target with 0.25 resist gives 0.8 × 0.75 × 100 = 60.
			for (int i = 0; i < targetableGameObjects.length; i++) {
				if (FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue()) {
					double successChance = computeDisplayableActionSuccessRate(actionSource, targetableGameObjects[i], i, true) * 100D;
					// Formatting goes through an overridable hook so subclasses can change how the
					// chance is shown.
					chanceTexts[i] = getDisplayableChanceRate(successChance);
				} else {
					chanceTexts[i] = "";
				}

				// Backstab is only possible for attack attributes.
				backstabs[i] = false;
			}
		}

		// The event carries the source id, this attribute's type, the step, area and marker
		// colour, the parallel target, chance and backstab arrays, and whether every controller is
		// local.
		GameEvent newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(actionSource.getId(), getType(),
			actionStep, -1L, actionArea, getMarkerColor(), null, false, targetableGameObjectIds, chanceTexts, backstabs, null,
			targetableGameObjectIds, engine.isEveryControllerLocal());
		controller.processEvent(newEvent);
	}

	protected String getDisplayableChanceRate(double successChance) {
		// Default formatting; subclasses may override it.
		return StringHelper.toPercentChanceTextEmptyOn100(successChance);
	}

	/**
	 * Applies the actual effect. Returning false makes actionActivateSelection skip all costs and
	 * rewards.
	 */
	protected abstract boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
		Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller);

	public void setExperiencePointsForAction(int experiencePoints) {
		_experiencePointsForAction = experiencePoints;
	}

	public int getExperiencePointsForAction() {
		// Clamps the field itself to the remaining allowance. For example, with limit 50, total 45
		// and 10 set, 45 + 10 > 50 gives 5; with total 50 it gives 0. A limit of zero or less
		// leaves the value unchanged.
		if (_experiencePointsLimitPerBattle > 0 && _experiencePointsTotal + _experiencePointsForAction > _experiencePointsLimitPerBattle)
			_experiencePointsForAction = _experiencePointsLimitPerBattle - _experiencePointsTotal;
		return _experiencePointsForAction;
	}

	public void setKillsCountForAction(GameObject deadGameObject) {
		setKillsCountForAction(new GameObject[] {
			deadGameObject
		});
	}

	public void setKillsCountForAction(GameObject[] deadGameObjects) {
		int killsCountForAction = 0;
		// Counts only objects that are dead and not static; for example, [dead mobile, alive, dead
		// static] gives 1.
		for (GameObject deadGameObject : deadGameObjects) {
			if (deadGameObject.isDead() && !deadGameObject.isStatic()) {
				killsCountForAction++;
			}
		}
		setKillsCountForAction(killsCountForAction);
	}

	public void setKillsCountForAction(int killsCountForAction) {
		_killsCountForAction = killsCountForAction;
	}

	public int getKillsCountForAction() {
		return _killsCountForAction;
	}

	/**
	 * Activates the action on the selected target or coordinates through
	 * actionActivateSpellSelection.
	 * 
	 * @param actionSource actionSource
	 * @param actionStep actionStep
	 * @param selectedGameObject selectedGameObject
	 * @param selectedCoordinates selectedCoordinates
	 * @param autoTriggeredAction
	 *          true if the action is not activated by the player
	 * @param objectRegistry objectRegistry
	 * @param controller controller
	 * 
	 * @return true if the action was handled (including a misspelled invocation), false otherwise.
	 */
	@Override
	public boolean actionActivateSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
		Coordinates selectedCoordinates, boolean autoTriggeredAction, ObjectRegistry objectRegistry, BattleController controller) {
		// Engine, factory and flow manager come from the registry, so the board and events used
		// match the current battle.
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		CampaignTransferableData campaignData = battleBoard.getCampaignData();

		// A BribeSpell at step 0 skips every check, roll and cost, calls the subclass directly and
		// reports handled whatever that call returns.
		if (this instanceof BribeSpell && actionStep == 0l)
		{
			actionActivateSpellSelection(actionSource, actionStep, selectedGameObject, selectedCoordinates, objectRegistry, controller);

			return true;
		}
		else if (autoTriggeredAction ||
			isActionActivateEnabled(actionSource, battleBoard.isGameObjectUnblocked(actionSource))) {
			// Rotation happens only for a selected object other than the source, and only when the
			// source has positive speed. Coordinates alone never rotate it.
			boolean enableRotation = selectedGameObject != null && actionSource.getId() != selectedGameObject.getId() &&
				actionSource.getSpeed() > 0D;

			if (enableRotation) {
				double rotation1 = actionSource.getRotationRadians();

				// Coordinates take precedence over the object for this first turn.
				if (selectedCoordinates != null) {
					actionSource.setRotationRadiansTo(selectedCoordinates);
				} else if (selectedGameObject != null) {
					actionSource.setRotationRadiansTo(selectedGameObject);
				}

				double rotation2 = actionSource.getRotationRadians();

				AnimationEvent animationEvent = gameEventFactory
					.createRotationGameObjectAnimationEvent(actionSource.getId(), rotation1, rotation2);
				// Every controller receives the turn animation from the old angle to the new one
				// before the invocation roll.
				engine.processEventOnAllControllers(animationEvent);
			}

			// Board update sent before the roll so controllers see the new facing even on a
			// misspell.
			GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(newEvent1);

			boolean success = checkInvocationSuccess(actionSource, controller, campaignData);

			if (success) {
				// Resets per-activation rewards so a resisted action, which skips the subclass
				// call, awards nothing.
				setExperiencePointsForAction(0);
				setKillsCountForAction(0);
				boolean actionResisted = false;

				// Resistance is only rolled against a single selected object; area or untargeted
				// uses skip it here.
				if (isResistable() && selectedGameObject != null) {
					actionResisted = checkMagicResist(selectedGameObject, objectRegistry);
				}

				boolean actionActivated;

				// A resisted action still counts as activated, so MP, uses and cooldown are
				// charged.
				if (actionResisted) {
					actionActivated = true;
				} else {
					actionActivated = actionActivateSpellSelection(actionSource, actionStep, selectedGameObject, selectedCoordinates,
						objectRegistry, controller);
				}

				if (actionActivated) {
					// getExperiencePointsForAction clamps the field on its first call, so the same
					// capped value is both awarded and added to the running total.
					actionSource.addExperience(getExperiencePointsForAction(), false, objectRegistry);
					actionSource.addKillsCounter(getKillsCountForAction(), objectRegistry);
					addExperiencePointsTotal(getExperiencePointsForAction());

					// Spends the source's remaining attack and move points unless the battle has
					// just ended.
					if (!gameFlow.isBattleOver()) {
						actionSource.setAttackPoints(0);
						actionSource.setMovePoints(0);
					}

					// Reapplies facing after the effect; when both coordinates and object are
					// given, the object wins here, unlike the first rotation.
					if (enableRotation) {
						if (selectedCoordinates != null) {
							actionSource.setRotationRadiansTo(selectedCoordinates);
						}

						if (selectedGameObject != null) {
							actionSource.setRotationRadiansTo(selectedGameObject);
						}
					}

					// No floor at zero; isActionActivateEnabled requires enough MP, but
					// auto-triggered actions skip that check.
					actionSource.setMagicPoints(actionSource.getMagicPoints() - getCostMagicPoints());

					// Uses drop only for attributes with a positive initial uses count that are
					// not unlimited.
					if (getUsesInit() > 0 && !isUnlimitedUses())
						_usesLeft--;

					// Cooldown restarts at its initial value after each activation, including
					// resisted ones.
					_cooldownLeft = getCooldownInit();

					GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
					engine.processEventOnAllControllers(newEvent);
					return true;
				} else {
					// The subclass declined: nothing is charged, although the rotation and board
					// events have already been sent.
					return false;
				}
			} else {
				// A misspell spends attack and move points for everything but ranged attacks, yet
				// it charges no MP, uses or cooldown.
				if (!(this instanceof RangedAttackAttribute) && !gameFlow.isBattleOver()) {
					actionSource.setAttackPoints(0);
					actionSource.setMovePoints(0);
				}

				AnimationEvent animationEvent = gameEventFactory.createMispellGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(animationEvent);

				GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(newEvent2);

				String resultText = actionSource.getName() + " misspelled invocation (" + getNameString() + ")";
				TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

				// Reported as handled so the caller treats the misspell as a completed action.
				return true;
			}
		} else {
			// Not enabled: returns false without sending any events.
			return false;
		}
	}

	/**
	 * checkInvocationSuccess.
	 * 
	 * @param actionSource actionSource
	 * @param controller controller
	 * @param campaignData campaignData
	 * 
	 * @return true if success, false otherwise
	 */
	public boolean checkInvocationSuccess(GameObject actionSource, BattleController controller, CampaignTransferableData campaignData) {
		double successRate;
		// The campaign multiplier applies only for a GUI controller with campaign data. For
		// example, failure 0.1 with multiplier 2 gives a success rate of 0.8.
		if (controller.isGui() && campaignData != null) {
			successRate = 1D - getFailureRate() * campaignData.getSpellFailureRateMultiplier();
		} else {
			successRate = 1D - getFailureRate();
		}

		boolean success = Dice.checkSuccess(successRate);

		// Each of Intoxicated and HeadInjury adds a separate 50% roll for spells. With both, a 0.8
		// rate becomes 0.8 × 0.5 × 0.5 = 0.2.
		if (isSpell() && success && actionSource.hasActiveAttribute(Intoxicated.TYPE)) {
			success = Dice.checkSuccess(0.5D);
		}

		if (isSpell() && success && actionSource.hasActiveAttribute(HeadInjury.TYPE, true)) {
			success = Dice.checkSuccess(0.5D);
		}

		return success;
	}

	public void addExperiencePointsTotal(int experiencePoints) {
		_experiencePointsTotal += experiencePoints;
	}

	/**
	 * Receives every object found in range or area and returns the final targets; both lookup
	 * methods end here.
	 */
	public abstract GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] targetableGameObjects);

	/**
	 * After computing the range, pass to filterTargetableGameObjects and
	 * subclasses to get the final set of targetable game objects.
	 * 
	 * @param actionSource actionSource
	 * @param targetableGameObjectsOptional targetableGameObjectsOptional
	 * @param bonusRange bonusRange
	 * @param objectRegistry objectRegistry
	 * 
	 * @return target game objects in range
	 */
	public GameObject[] getTargetableGameObjectsInRange(GameObject actionSource, GameObject[] targetableGameObjectsOptional,
		double bonusRange, ObjectRegistry objectRegistry) {
		GameObject[] resultTargetableGameObjects;
		// The melee branch adds the margin to the bonus range. Otherwise the radius is range plus
		// bonus, plus the margin for melee-range attributes. For example, attack range 1.0 gives
		// 1.0 + 0.3 + 0 + 0.12 = 1.42.
		if (getRange(actionSource) == Double.MAX_VALUE) // melee or extended attack range
		{
			resultTargetableGameObjects = GameObjectHelper.getAttackableByMeleeGameObjects(actionSource, targetableGameObjectsOptional,
				null, bonusRange + EXTEND_MELEE_ATTACK_RANGE, objectRegistry);
		} else {
			double range = getRange(actionSource) + bonusRange;

			if (isMeleeAttackRange()) {
				range += EXTEND_MELEE_ATTACK_RANGE;
			}

			resultTargetableGameObjects = GameObjectHelper.getGameObjectsInRadius(actionSource.getCoordinates(),
				targetableGameObjectsOptional, range, objectRegistry);
		}

		return filterTargetableGameObjects(actionSource, resultTargetableGameObjects);
	}

	public GameObject[] getTargetableGameObjectsInArea(GameObject actionSource, AreaX area, ObjectRegistry objectRegistry) {
		// Ignores range entirely and uses only the given area before filtering.
		GameObject[] targetableGameObjects = GameObjectHelper.getGameObjectsInArea(area, objectRegistry);
		return filterTargetableGameObjects(actionSource, targetableGameObjects);
	}

	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// All conditions must hold: the object is alive, uses remain, it is unblocked unless the
		// attribute is unblockable, cooldown is zero or less, MP covers the cost, attack points
		// remain, and move points remain unless the action is allowed after moving.
		return !gameObject.isDead() && (isUnlimitedUses() || _usesLeft > 0)
			&& (isUnblockable() || unblocked) && _cooldownLeft <= 0 && gameObject.getMagicPoints() >= getCostMagicPoints() &&
			gameObject.getAttackPoints() > 0 && (isActionableAfterMove() || gameObject.getMovePoints() > 0);
	}

	protected boolean checkMagicResist(GameObject gameObject, ObjectRegistry objectRegistry) {
		GameObject[] result = checkMagicResist(new GameObject[] {
			gameObject
		}, objectRegistry);
		// True means the target resisted, since nothing came back as not resisted.
		return result.length == 0;
	}

	protected GameObject[] checkMagicResist(GameObject[] gameObjects, ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		List<GameObject> notResistedGameObjectsList = new ArrayList<GameObject>(gameObjects.length);
		List<GameObject> resistedGameObjectsList = new ArrayList<GameObject>(gameObjects.length);
		for (GameObject gameObject : gameObjects) {
			// isResistable is checked per object, so a non-resistable attribute returns every
			// input as not resisted.
			if (isResistable() && Dice.checkFailure(gameObject.getMagicResistChance())) {
				resistedGameObjectsList.add(gameObject);
			} else {
				notResistedGameObjectsList.add(gameObject);
			}
		}
		// The Invisibility filter shapes only the report below, not the returned array.
		GameObject[] resistedGameObjects = GameObjectHelper.filterByAttribute(
			resistedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY), Invisibility.TYPE, true);
		GameObject[] notResistedGameObjects = notResistedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Message and animation run later through invokeLater, so the caller gets the not-resisted
		// array before any report appears.
		if (resistedGameObjects.length > 0) {
			// Defer GUI updates
			SystemServicesFactory.getInstance().invokeLater(new Runnable() {
				@Override
				public void run() {
					String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(resistedGameObjects);
					String resultText;
					// Fewer than 5 resisters are named; 5 or more are reported as a capitalised
					// count of units.
					if (resistedGameObjects.length < 5) {
						resultText = punctuatedNames + " resisted spell (" + getNameString() + ")";
					} else {
						resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(resistedGameObjects.length)) +
							" units resisted spell (" + getNameString() + ")";
					}
					TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

					AnimationEvent animationEvent = gameEventFactory
						.createResistGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(resistedGameObjects));
					engine.processEventOnAllControllers(animationEvent);
				}
			});
		}

		return notResistedGameObjects;
	}

	/**
	 * The displayed rate ignores the campaign multiplier and the Intoxicated and HeadInjury rolls,
	 * so it can differ from checkInvocationSuccess. For example, failure 0.1 and resist 0.3 give
	 * 0.9 × 0.7 = 0.63.
	 */
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain,
		boolean measureOnly) {
		double successRate;
		// Area actions start from certainty, leaving the failure rate out of the shown chance.
		if (this instanceof AreaActionableAttribute) {
			successRate = 1D;
		} else {
			successRate = 1D - getFailureRate();
		}

		if (isResistable()) {
			double resistChance = targetableGameObject.getMagicResistChance();
			if (resistChance > 0) {
				successRate *= 1D - resistChance;
			}
		}

		return successRate;
	}

	public String getCostMagicPointsTag() {
		// For example, a cost of 5 gives "5MP, "; a zero cost gives an empty string so the tag can
		// be joined directly.
		if (getCostMagicPoints() > 0)
			return getCostMagicPoints() + "MP, ";
		else
			return "";
	}

	public boolean isMeleeAttackRange() {
		return _range == Double.MAX_VALUE;
	}

	public double getRange(GameObject gameObject) {
		// For the melee sentinel, returns the object's attack range plus 0.3, or 0 for a null
		// object; otherwise returns the stored range.
		if (isMeleeAttackRange()) {
			if (gameObject != null)
				return gameObject.getAttackRange() + 0.3;
			else
				return 0;
		} else
			return _range;
	}

	public int getCostMagicPoints() {
		return _costMP;
	}

	public double getFailureRate() {
		return _failureRate;
	}

	public boolean isUnblockable() {
		return _unblockable;
	}

	public boolean isActionableAfterMove() {
		return _actionableAfterMove;
	}

	public boolean isResistable() {
		return _resistable;
	}

	public String getRangeTag() {
		// The sentinel check must come before the distance bands, or MAX_VALUE would be tagged
		// "long range".
		if (_range <= 0)
			return "";
		else if (isMeleeAttackRange())
			return "touching range";
		else if (_range <= RANGE_CLOSE)
			return "close range";
		else if (_range <= RANGE_SHORT)
			return "short range";
		else if (_range <= RANGE_MEDIUM)
			return "medium range";
		else
			return "long range";
	}

	public String getFailureRateDescription() {
		// Produces a bullet line only when there is a positive failure rate, so attributes that
		// never fail show nothing.
		if (getFailureRate() > 0D) {
			return "&nbsp;\u2022 " + StringHelper.toPercent(getFailureRate()) + " failure rate<br>";
		} else {
			return "";
		}
	}
}
