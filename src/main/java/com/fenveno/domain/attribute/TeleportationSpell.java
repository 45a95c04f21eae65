/*
 * Casts a two-step teleport on a chosen target. On step 0 the method stores the target's id and
 * broadcasts an update of the caster. It then builds a marker area around the target and asks this
 * controller for destination coordinates. On step 1 it fetches the target again by the stored id
 * and spends the caster's points and magic. It then fades the target out, moves it, fades it back
 * in, and logs the action. The stored id lives on the instance, so step 1 must run on the same
 * instance after step 0.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

public class TeleportationSpell extends ActionableAttribute {
	private static final long serialVersionUID = 1461882273164722945L;

	public static final String TYPE = TeleportationSpell.class
			.getSimpleName();

	/**
	 * Written only in step 0. Step 1 looks up whatever id is stored here, so it depends on step 0
	 * having run first on this instance.
	 */
	private long _savedSelectedGameObjectId;

	public TeleportationSpell() {
		super(10, 0, 0, 3, 0, Double.MAX_VALUE, Integer.MAX_VALUE, 3, 40,
				false, false, true);
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
			long actionStep, GameObject selectedGameObject,
			Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
			BattleController controller) {
		// Always declines. All of the teleport work runs through actionActivateSelection.
		return false;
	}

	@Override
	public boolean actionActivateSelection(GameObject actionSource,
			long actionStep, GameObject selectedGameObject,
			Coordinates selectedCoordinates, boolean autoTriggeredAction,
			ObjectRegistry objectRegistry, BattleController controller) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		// Auto-triggered actions skip the enabled check. Any other call must pass
		// isActionActivateEnabled, which is given whether the caster is unblocked on the board.
		if (!autoTriggeredAction && !isActionActivateEnabled(actionSource, battleBoard.isGameObjectUnblocked(actionSource))) {
			return false;
		}

		final BattleEngine engine = objectRegistry
				.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry
				.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry
				.lookupGameFlowManager();

		// Runs on every call to either step. It comes before the null checks, so it still happens
		// when a step then returns false.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		if (actionStep == 0L) {
			// Step 0: target selection

			if (selectedGameObject == null) {
				return false;
			}

			// Keeps only the id, not the object, so step 1 reads the target's current state from
			// the board.
			_savedSelectedGameObjectId = selectedGameObject.getId();

			GameEvent event = gameEventFactory
					.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(event);

			// The marker area is sized from the target's size and is shown with getMarkerColor in
			// the selection event below.
			AreaX markerArea = GameObjectHelper.createTeleportationArea(
					selectedGameObject, null, selectedGameObject.getSize(),
					objectRegistry);

			// promote destination selection
			event = gameEventFactory
					.createSelectActionCoordinatesAndTargetInteractionEvent(
							actionSource.getId(), getType(), 1L,
							-1L, null,
							this.getMarkerColor(), markerArea, false, null, null, null, null, null, engine.isEveryControllerLocal());

			// Goes only to the calling controller, not to all controllers. The event carries 1L,
			// the step value that the next branch handles.
			controller.processEvent(event);

			return true;
		} else if (actionStep == 1L) {

			if (selectedCoordinates == null) {
				return false;
			}

			try {
				// A lookup that fails becomes null, which returns false before any points or magic
				// are spent.
				selectedGameObject = battleBoard.getGameObject(_savedSelectedGameObjectId);
			} catch (UnknownGameObjectException e) {
				selectedGameObject = null;
			}

			if (selectedGameObject == null) {
				return false;
			}

			// Read before the move so the caster can turn to face where the target stood.
			Coordinates oldCoordinates = selectedGameObject.getCoordinates();

			// Attack and move points are zeroed only while the battle goes on. Magic is spent in
			// either case.
			if (!gameFlow.isBattleOver()) {
				actionSource.setAttackPoints(0);
				actionSource.setMovePoints(0);
			}
			actionSource.setMagicPoints(actionSource.getMagicPoints() - getCostMagicPoints());

			// Only units with positive speed rotate. The angles before and after are both sent so
			// every controller can animate the turn.
			if (actionSource.getSpeed() > 0D) {
				double rotationBefore = actionSource.getRotationRadians();
				actionSource.setRotationRadiansTo(oldCoordinates);
				double rotationAfter = actionSource.getRotationRadians();

				AnimationEvent rotationAnimationEvent = gameEventFactory
						.createRotationGameObjectAnimationEvent(actionSource
								.getId(), rotationBefore, rotationAfter);
				engine.processEventOnAllControllers(rotationAnimationEvent);
			}

			GameEvent event = gameEventFactory
					.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(event);

			// first, fade out the teleported unit
			AnimationEvent fadeOutAnimationEvent = gameEventFactory
					.createTeleportationFadeOutGameObjectAnimationEvent(selectedGameObject.getId());
			// Order matters: fade out, hide at the old spot, move, update while still hidden, fade
			// in, then show. If alpha were not set to 0 first, the unit would appear at the
			// destination before the fade-in plays.
			engine.processEventOnAllControllers(fadeOutAnimationEvent);

			// then actually move it
			selectedGameObject.setSpriteAlpha(0F);
			
			GameEvent updateGameObjectEvent = gameEventFactory
					.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateGameObjectEvent);

			// The target loses attack and move points, which is what keeps it from acting again
			// this turn.
			selectedGameObject.setAttackPoints(0);
			selectedGameObject.setMovePoints(0);
			selectedGameObject.setRandomRotationRadians();
			selectedGameObject.setCoordinates(selectedCoordinates);

			updateGameObjectEvent = gameEventFactory
					.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateGameObjectEvent);
			
			fadeOutAnimationEvent = gameEventFactory
					.createTeleportationFadeInGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(fadeOutAnimationEvent);
			
			selectedGameObject.setSpriteAlpha(1F);

			updateGameObjectEvent = gameEventFactory
					.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateGameObjectEvent);

			setExperiencePointsForAction(8);

			String s = actionSource.getName() + " teleported " + selectedGameObject.getName();
			TurnLogHelper.broadcastTurnLogMessage(s, objectRegistry);
			
			// Runs for the moved target at its new coordinates.
			Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(selectedGameObject, objectRegistry);

			return true;

		} else {
			// Any step other than 0 or 1 is rejected with an exception.
			throw new IllegalStateException(
					"Non supported step in activateSelection");
		}
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Teleports an ally to any location on the battlefield<br>"
				+ getCooldownDescription()
				+ getCanUseAfterMoveDescription()
				+ "<i>Teleported unit will be unable to perform any further actions this turn.</i><br>";
	}

	@Override
	public String getNameString() {
		return "Teleportation";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource,
			GameObject[] gameObjects) {
		// Each helper narrows the result of the one before it, so the returned array meets all
		// five filters, the last one keyed on MagicImmunity.
		GameObject[] targetableGameObjects = gameObjects;

		targetableGameObjects = GameObjectHelper.filterByGameObject(
				targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(
				targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(
				targetableGameObjects, actionSource.getBattleTeamId(), false);

		targetableGameObjects = GameObjectHelper.filterByAttribute(
				targetableGameObjects, MagicImmunity.TYPE, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " ("
			+ this.getCostMagicPointsTag()
			+ this.getCooldownLeftTag() 
			+ this.getRangeTag() +  ")";
	}
}
