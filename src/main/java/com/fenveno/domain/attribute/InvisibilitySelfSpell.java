/*
 * Implements a self-cast action that makes the caster invisible using the no-argument
 * Invisibility, so the duration is Integer.MAX_VALUE. Activation reveals any current invisibility,
 * plays a fade-out, adds the effect, broadcasts a board update and awards 5 experience points. It
 * then runs the enemy-proximity check, which may reveal the caster again. It cannot be activated
 * while the unit has SuppressingChainItem or is already invisible.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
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
public class InvisibilitySelfSpell extends SelfActionableAttribute {
	private static final long serialVersionUID = -3542385623930623698L;

	public static final String TYPE = InvisibilitySelfSpell.class.getSimpleName();

	public InvisibilitySelfSpell() {
		super(0,
				0.0d,
				Integer.MAX_VALUE,
				0,
				false,
				false,
				false);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// --- remove visibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// add invisibility
		if (actionSource.hasActiveAttribute(Invisibility.TYPE, true)) {
			// ok
		} else {
			// --- fade out animation
			AnimationEvent fadeOutEvent = gameEventFactory.createInvisibilityFadeOutGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(fadeOutEvent);
		}
		actionSource.addActiveAttribute(new Invisibility());

		// update game object board
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(updateEvent);

		// Experience is set before the proximity check, so the caster earns it even if nearby
		// enemies cancel the invisibility.
		setExperiencePointsForAction(5);

		// check immediate visibility
		boolean uninvisibled = Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(actionSource, objectRegistry);
		// A true result means the caster or a nearby enemy lost invisibility, and the warning is
		// logged instead of the success message.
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
	public String getMarkerColor() {
		return "white";
	}

	@Override
	public String getDescriptionHtml() {
		String description = getDoesntUseTurnActionDescription() + getInvisibleSelfDescription()
				+ getCooldownDescription() + getCannotBeUsedNextToEnemyDescription()
				+ getFailureRateDescription() + "<i>Unit will be detected if it stays close to enemy.</i><br>"
				+ "<i>(Auto-triggered abilities will end invisibility.)</i><br>";

		return description;
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (self)";
	}

	@Override
	public String getNameString() {
		return "Hide in Shadow";
	}

	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// tags condition
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}

		// already invisible
		if (gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			return false;
		}

		return super.isActionActivateEnabled(gameObject, unblocked);
	}

}
