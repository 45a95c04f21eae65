/*
 * Implements a two-step summoning action. actionActivate builds the area where the acting object's
 * team may bring in reinforcements and asks the controller to pick a point in it.
 * actionActivateSelection then rolls the invocation and, on success, places the objects that
 * subclasses build in createSummonedGameObjects. Placement works on one area that shrinks as each
 * object is fitted. After a rolled invocation, whether it lands or misses, the source loses its
 * attack and move points while the battle runs, and every controller gets board updates and a
 * turn-log line.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.awt.Shape;
import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DestroyAfterDeath;
import com.fenveno.domain.attribute.HowlSpell;
import com.fenveno.domain.attribute.NatureCallSpell;
import com.fenveno.domain.attribute.ReinforcementsCallSpell;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.ShowHintAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

public abstract class ReinforcementsActionAttribute extends ActionableAttribute {

	private static final long serialVersionUID = -19705214355312247L;

	private static final Logger logger = LoggerFactory.getLogger(SummonActionAttribute.class.getSimpleName());
	/**
	 * Rolled once per summoned object to set how many turns it exists; when null no Summoned
	 * attribute is added and the objects keep their experience values.
	 */
	private final Dice _summonExistenceTurnsDice;

	public ReinforcementsActionAttribute(int costMP, double failureRate, int usesInit, int experiencePointsLimitPerBattle, Dice summonExistenceTurnsDice) {
		super(10, 0, 0, costMP, failureRate, 0, usesInit, 0, experiencePointsLimitPerBattle, false, false, false);
		_summonExistenceTurnsDice = summonExistenceTurnsDice;
	}

	/**
	 * Cave, dungeon and sewer boards give false, so actionActivate uses an empty area there; any
	 * other type, including null, is valid because the literals sit on the left of equals.
	 */
	public static boolean isBattleBoardValid(BattleBoard battleBoard) {
		return !"cave".equals(battleBoard.getEnvironmentType()) && //
				!"dungeon".equals(battleBoard.getEnvironmentType()) && //
				!"sewer".equals(battleBoard.getEnvironmentType());
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		AreaX reinforcementsArea;
		if (!isBattleBoardValid(battleBoard)) {
			// An empty AreaX sends an invalid board into the same empty-area branch as a board
			// whose exits yield no area.
			reinforcementsArea = new AreaX();
		} else {
			reinforcementsArea = GameObjectHelper.createReinforcementsArea(actionSource.getBattleTeamId(), null, objectRegistry);
		}

		if (AreaHelper.isEmpty(reinforcementsArea)) {
			// The message and hint go only to a GUI controller of the acting team, and in every
			// case no selection prompt is raised.
			if (controller.isGui()) {
				String message = "Reinforcements cannot be summoned on this map!";
				GameEvent logEvent = gameEventFactory.createShowTurnLogMessageAnimationEvent(message);
				engine.processEventOnController(controller.getTeamId(), logEvent);

				ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent( //
						"<html><body>Reinforcements cannot be summoned on this map!<br>"//
								+ "<i>(map's exits aren't available or blocked by enemies)</i>"//
								+ "<br></body></html>");
				engine.processEventOnController(controller.getTeamId(), hintEvent);
			}
			return;
		}

		// Prompts for a point inside the area, listing the source's id as the only target; the
		// chance text is the success percentage, e.g. failure rate 0.25 gives 100 * 0.75 = 75.
		GameEvent newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent( //
				actionSource.getId(), getType(), //
				0L, -1L, //
				reinforcementsArea, getMarkerColor(), reinforcementsArea, false, //
				new long[] {actionSource.getId()}, //
				new String[] {getDisplayableChanceRate(100 * (1 - getFailureRate()))}, null, null, null, //
				engine.isEveryControllerLocal());
		controller.processEvent(newEvent);
	}

	@Override
	public boolean actionActivateSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, boolean autoTriggeredAction, ObjectRegistry objectRegistry, BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		CampaignTransferableData campaignData = battleBoard.getCampaignData();

		// Player-triggered calls must pass the enabled check, while auto-triggered ones skip it;
		// these early returns leave MP, uses and points untouched.
		if (!autoTriggeredAction && !isActionActivateEnabled(actionSource, battleBoard.isGameObjectUnblocked(actionSource))) {
			return false;
		}

		if (selectedCoordinates == null) {
			return false;
		}

		// Rolled before anything changes, so a miss costs no MP, use or cooldown but still ends
		// the source's turn in the else branch.
		boolean success = checkInvocationSuccess(actionSource, controller, campaignData);

		if (success) {
			AnimationEvent animationEvent1;
			// Only these three subclasses get a casting animation; any other subclass goes
			// straight to placement.
			if (this instanceof NatureCallSpell) {
				animationEvent1 = gameEventFactory.createNatureCallGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(animationEvent1);
			} else if (this instanceof ReinforcementsCallSpell) {
				animationEvent1 = gameEventFactory.createReinforcementsCallGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(animationEvent1);
			} else if (this instanceof HowlSpell) {
				animationEvent1 = gameEventFactory.createHowlGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(animationEvent1);
			}

			// Rebuilt at selection time, and only the part connected to the chosen point is kept
			// for placement.
			AreaX reinforcementsArea = GameObjectHelper.createReinforcementsArea(actionSource.getBattleTeamId(), null, objectRegistry);
			AreaX selectedReinforcementArea = AreaHelper.removeDisconnectedSubareas(reinforcementsArea, selectedCoordinates.getPoint2D(1.0));

			if(AreaHelper.isEmpty(reinforcementsArea)) {
				return false;
			}

			// Shuffling varies which objects claim space first, and so which ones may be left
			// unfitted.
			GameObject[] summonedGameObjects = createSummonedGameObjects(actionSource.getUpgradeLevel(), objectRegistry);
			summonedGameObjects = ArrayHelper.shuffle(summonedGameObjects);

			// Every summoned object faces from the chosen point towards the board centre.
			double rotationRadians = selectedCoordinates.getRotationRadiansTo(battleBoard.getCentreCoordinates());
			Coordinates summonCoordinates = selectedCoordinates;

			List<GameObject> summonedAndFittedGameObjectsList = new ArrayList<>();

			for (GameObject summonedGameObject : summonedGameObjects) {

				// Each object is sought within 4.0 of the previous one's spot so the group
				// clusters; failing that, the area point closest to the selection is used, and
				// last the selection itself.
				summonCoordinates = AreaHelper.randomCoordinatesWithinArea(summonCoordinates, 4.0, selectedReinforcementArea);
				if (summonCoordinates == null) {
					summonCoordinates = AreaHelper.closestCoordinatesOrNull(selectedCoordinates, selectedReinforcementArea, 0.001, Double.MAX_VALUE);
				}
				if (summonCoordinates == null) {
					summonCoordinates = selectedCoordinates;
				}

				summonedGameObject.setCoordinates(summonCoordinates);
				summonedGameObject.setRotationRadians(rotationRadians);
				summonedGameObject.setTeamId(actionSource.getBattleTeamId());
				summonedGameObject.setColor(actionSource.getBattleColor());
				// Zero points mean new summons cannot act in the turn they appear.
				summonedGameObject.setAttackPoints(0);
				summonedGameObject.setMovePoints(0);
				summonedGameObject.setOriginalTurnCoordinates(summonedGameObject.getCoordinates());

				if (getSummonExistenceTurnDice() != null) {
					summonedGameObject.addActiveAttribute(new Summoned(getSummonExistenceTurnDice().throwDice(), actionSource.getId()));
					summonedGameObject.setExperience(0);
					summonedGameObject.setExperiencePerHit(0);
				}

				summonedGameObject.addActiveAttribute(new DestroyAfterDeath());
				// Alpha 0 keeps the objects invisible while they are created on the boards; it
				// becomes 1 only after the summon animation has been sent.
				summonedGameObject.setSpriteAlpha(0);

				// Place summoned game object inside reinforcement area.
				boolean gameObjectPlaced = GameObjectHelper.refitGameObject(summonedGameObject, null, selectedReinforcementArea, objectRegistry);
				// Unfitted objects are dropped with a warning; the cast still succeeds with fewer
				// objects, possibly none.
				if (!gameObjectPlaced) {
					logger.warn("Reinforcements game object [" + summonedGameObject.getType() + "] cannot be placed on battle board [" + battleBoard.getOriginalName() + "]");
				} else {
					summonedAndFittedGameObjectsList.add(summonedGameObject);
					// The outline is enlarged by 2.3 over the object's size before being cut out,
					// e.g. size 1.0 reserves 3.3, keeping later objects clear of it.
					Shape gameObjectBody = summonedGameObject.getBodyOutline(summonedGameObject.getCoordinates(), summonedGameObject.getSize() + 2d + 0.3, 1.0);
					selectedReinforcementArea.subtract(gameObjectBody);
				}

			}

			summonedGameObjects = summonedAndFittedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

			// Add just summoned game object on all BattleControllers non local game board
			GameEvent newEvent = gameEventFactory.createCreateGameObjectBoardEvent(summonedGameObjects);
			engine.processEventOnAllControllers(newEvent);

			AnimationEvent animationEvent2 = gameEventFactory.createSummonGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(summonedGameObjects));
			engine.processEventOnAllControllers(animationEvent2);

			for (GameObject summonedGameObject : summonedGameObjects) {
				summonedGameObject.setSpriteAlpha(1);
			}

			newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(summonedGameObjects);
			engine.processEventOnAllControllers(newEvent);

			// Costs are paid only on success: MP falls by the spell cost, a use is spent unless
			// unlimited, and the cooldown restarts.
			actionSource.setMagicPoints(actionSource.getMagicPoints() - getCostMagicPoints());

			if (!isUnlimitedUses()) {
				_usesLeft--;
			}
			_cooldownLeft = getCooldownInit();

			actionSource.addExperience(getExperiencePointsForAction(), false, objectRegistry);
			actionSource.addKillsCounter(getKillsCountForAction(), objectRegistry);
			addExperiencePointsTotal(getExperiencePointsForAction());
			if (!gameFlow.isBattleOver()) {
				actionSource.setAttackPoints(0);
				actionSource.setMovePoints(0);
			}

			// update actionSource
			GameEvent newEventUpdate = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(newEventUpdate);

			String resultText = actionSource.getName() + " summoned reinforcements (" + getNameString() + ")";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		} else {

			if (!gameFlow.isBattleOver()) {
				actionSource.setAttackPoints(0);
				actionSource.setMovePoints(0);
			}

			AnimationEvent animationEvent2 = gameEventFactory.createMispellGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent2);

			GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(newEvent2);

			String resultText = actionSource.getName() + " misspelled invocation (" + getNameString() + ")";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		}

		// True for both a landed and a missed invocation; false only for the early rejections.
		return true;
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		return false;
	}

	/**
	 * Called once per successful cast with the source's upgrade level; the returned objects are
	 * changed in place and any that cannot be fitted are discarded.
	 */
	public abstract GameObject[] createSummonedGameObjects(int upgradeLevel, ObjectRegistry objectRegistry);

	public Dice getSummonExistenceTurnDice() {
		return _summonExistenceTurnsDice;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// No game objects are offered as targets.
		return GameObject.GAMEOBJECTS_EMPTYARRAY;
	}

}
