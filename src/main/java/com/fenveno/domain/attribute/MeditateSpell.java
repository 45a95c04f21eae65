/*
 * Defines a self spell that spends the caster's remaining attack and move points to restore magic
 * points. actionActivate deep-clones the caster, ends invisibility on the clone and applies
 * meditate to it. It then sends a magic-regeneration animation and a board update for the clone,
 * followed by a log line. isActionActivateEnabled disables the spell while SuppressingChainItem or
 * DisturbedMagic is active, and otherwise defers to the base rules.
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

public class MeditateSpell extends SelfActionableAttribute {
	private static final long serialVersionUID = -3992132243773896490L;

	public static final String TYPE = MeditateSpell.class.getSimpleName();
	/**
	 * The number of magic points added by each meditation; it is also shown in the description.
	 */
	public static final int MP_RESTORED = 3;

	public MeditateSpell() {
		super(0, 0.0, Integer.MAX_VALUE, 0, false, false, false);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (self)";
	}

	@Override
	public String getNameString() {
		return "Meditate";
	}

	@Override
	public String getDescriptionHtml() {
		return getRestoresMagicSelfDescription(MP_RESTORED) + getAutoActivatedIfIdleDescription();
	}

	@Override
	public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// create a clone of actionSource
		final GameObject actionSource_ = actionSource.deepClone();

		Invisibility.removeInvinsibleIfNeeded(actionSource_, objectRegistry);

		// modify clone
		meditate(actionSource_);

		// Animation
		final AnimationEvent animationEvent = gameEventFactory.createMultiMagicRegenerationGameObjectAnimationEvent(actionSource_.getId());
		engine.processEventOnAllControllers(animationEvent);

		// update event
		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource_);
		engine.processEventOnAllControllers(newEvent);

		// TXT LOG
		final String resultText = actionSource_.getName() + " meditates";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

	/**
	 * Attack and move points are set to zero, and magic points rise by MP_RESTORED with no upper
	 * limit here; for example, 4 MP becomes 7. The method is static and public, so other code can
	 * apply the same effect.
	 */
	public static void meditate(final GameObject gameObject) {
		gameObject.setAttackPoints(0);
		gameObject.setMovePoints(0);
		gameObject.setMagicPoints(gameObject.getMagicPoints() + MP_RESTORED);
	}

	@Override
	public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked) {
		// if suppressing chain item is on the unit, this attribute is not available
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}

		if (gameObject.hasActiveAttribute(DisturbedMagic.TYPE)) {
			return false;
		}

		// When neither blocking attribute is present, the base class decides.
		return super.isActionActivateEnabled(gameObject, unblocked);
	}

	@Override
	public boolean isSpell() {
		return true;
	}
}
