/*
 * Implements a single-use potion that grants the user invisibility. Activation marks the item
 * used, deep-clones the source, reveals any existing invisibility, and plays the potion and
 * fade-out animations. It then adds a new Invisibility, broadcasts a board update and a log line,
 * and runs the enemy-proximity check, which may reveal the unit again at once. Constructs cannot
 * use it, and its description is assembled from shared description helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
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
public class InvisibilityPotionItem extends SingleUseItemAttribute {
	private static final long serialVersionUID = -3289701474052019488L;

	public static final String TYPE = InvisibilityPotionItem.class.getSimpleName();
	/**
	 * Only getDescriptionHtml reads this; the Invisibility added on activation uses the
	 * no-argument constructor, with a duration of Integer.MAX_VALUE.
	 */
	private static final Dice dice = Dice.parseDice("4");

	public InvisibilityPotionItem() {
		super(93, 120);
	}

	@Override
	public String getNameString() {
		return "Shadow Oil";
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The item is marked used first, so the potion is consumed even when the proximity check
		// below cancels the invisibility.
		setUsed();

		// --- copy source and run result against it
		actionSource = actionSource.deepClone();

		// --- remove visibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// --- potion animation
		AnimationEvent potionAnimationEvent = gameEventFactory.createInvisibilityPotionGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(potionAnimationEvent);

		// --- fade out if not already invisible
		if (!actionSource.hasActiveAttribute(Invisibility.TYPE, true)) {
			AnimationEvent fadeOutEvent = gameEventFactory.createInvisibilityFadeOutGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(fadeOutEvent);
		}

		// add invisibility
		actionSource.addActiveAttribute(new Invisibility());

		// update game object board
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(updateEvent);

		// log action
		String resultText = actionSource.getName() + " consumed " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// check immediate visibility
		boolean uninvisibled = Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(actionSource, objectRegistry);
		// When any enemy is close enough, the effect just granted is removed again, and the
		// warning replaces the became-invisible message.
		if (uninvisibled) {
			String messageText = getNameString() + " must not be used next to enemy!";
			TurnLogHelper.broadcastTurnLogMessage(messageText, objectRegistry);
		} else {
			String messageText = actionSource.getName() + " became invisible!";
			TurnLogHelper.broadcastTurnLogMessage(messageText, objectRegistry);
		}

		// --- focus on cast
		if (controller.isGui()) {
			GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(actionSource.getId());
			engine.processEventOnAllControllers(focusEvent);
		}
	}

	@Override
	public String getDescriptionHtml() {
		String description = getItemDescriptionStartTag() + getDoesntUseTurnActionDescription() + getInvisibleSelfDescription(dice) + getSimulatedAttributesDescription()
				+ getCanUseAfterMoveDescription() + getCannotBeUsedNextToEnemyDescription() + getItemDescriptionEndTag() + "<i>Unit will be detected if it stays close to enemy.</i><br>"
				+ "<i>(Auto-triggered abilities will end invisibility.)</i><br>";
		return description;
	}

	@Override
	public String getItemType() {
		return "potion";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}

	/**
	 * Check if item is usable by game object
	 * 
	 * @param gameObject
	 * @return true if can equip it right away
	 */
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// tags condition
		if (gameObject.hasActiveAttribute(Construct.TYPE)) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public String[] getAllowedProductIds() {
		return new String[] { "AOF4", "AOFSHINOBI" };
	}

}
