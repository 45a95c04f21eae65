/*
 * Implements a targeted spell that makes a selected unit invisible for a dice-based number of
 * turns. Casting reveals the caster's own invisibility first and plays a fade-out on the target
 * when it is not already invisible. It then adds an Invisibility lasting the dice throw plus the
 * caster's upgrade level, updates the board, awards 5 experience points and runs the proximity
 * check on the target. filterTargetableGameObjects chains board-object filters to pick valid
 * targets.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * Turns gameObject to invisible
 * 
 */
public class InvisibilitySpell extends ActionableAttribute {
	private static final long serialVersionUID = 4185819695401508351L;

	public static final String TYPE = InvisibilitySpell.class.getSimpleName();
	/**
	 * throwDice on this supplies the base turn count, to which the caster's upgrade level is
	 * added.
	 */
	private static final Dice dice = Dice.parseDice("3");

	public InvisibilitySpell() {
		super(10,
				0,
				0,
				2,
				0.0d,
				10.5d,
				Integer.MAX_VALUE,
				0,
				20,
				false,
				false,
				false);

	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
			Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// Without a target, nothing happens and the method returns false.
		if (selectedGameObject == null) {
			return false;
		}

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// --- remove visibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// --- fade out animation
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			// ok
		} else {
			AnimationEvent animationEvent = gameEventFactory.createInvisibilityFadeOutGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent);
		}

		// add invisibility
		int turns = dice.throwDice() + actionSource.getUpgradeLevel();
		selectedGameObject.addActiveAttribute(new Invisibility(turns));

		// update game object board
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(updateEvent);

		setExperiencePointsForAction(5);

		// check immediate visibility
		boolean uninvisibled = Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(selectedGameObject, objectRegistry);
		if (uninvisibled) {
			String messageText = getNameString() + " spell must not be used next to enemy!";
			TurnLogHelper.broadcastTurnLogMessage(messageText, objectRegistry);
		} else {
			String messageText = selectedGameObject.getName() + " became invisible!";
			TurnLogHelper.broadcastTurnLogMessage(messageText, objectRegistry);
		}

		// Returns true once a target is chosen, even if the proximity check cancelled the
		// invisibility.
		return true;
	}

	@Override
	public String getDescriptionHtml() {
		String description = getInvisiblePlusOnePerLevelDescription(dice) + getCooldownDescription()
				+ getFailureRateDescription() + "<i>Unit will be detected if it stays close to enemy.</i><br>"
				+ "<i>(Auto-triggered abilities will end invisibility.)</i><br>";

		return description;
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Invisibility";
	}

	/**
	 * filter game objects that are valid targets for the source
	 * 
	 * @param actionSource
	 * @param gameObjects
	 * @return filtered game objects
	 */
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// check which game objects are targetable
		GameObject[] targetableGameObjects = gameObjects;
		// Each helper returns a narrowed array that feeds the next one. They are keyed in turn on
		// the caster itself, dead status, invisibility to the caster's team, the caster's team id,
		// four attribute types and static objects, and each boolean flag sets how its helper
		// applies its key.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects,
				new String[] { Invisibility.TYPE, MagicImmunity.TYPE, StoneForm.TYPE, Paralyzed.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

}
