/*
 * Toggles a Magic Shield on the caster itself. Each activation checks for an active MagicShield,
 * removes it if present and adds a fresh one if not. The changed caster is then sent to every
 * controller as a board update, and the turn log gets a line naming the caster and saying whether
 * the shield was enabled or disabled.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * Switches the caster's Magic Shield on or off. AI units that know it start the battle with the
 * shield on (BattleEngineImpl).
 */
public class MagicShieldSpell extends SelfActionableAttribute {

	private static final long serialVersionUID = -7555468287320087551L;

	public static final String TYPE = MagicShieldSpell.class.getSimpleName();

	public MagicShieldSpell() {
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

		final String messageText;
		// The check sets the direction of the toggle, so two activations in a row leave the caster
		// as it started, and the message wording follows the same branch.
		if (actionSource.hasActiveAttribute(MagicShield.TYPE)) {
			actionSource.removeActiveAttribute(MagicShield.TYPE);
			messageText = actionSource.getName() + " disabled " + getNameString();
		} else {
			actionSource.addActiveAttribute(new MagicShield());
			messageText = actionSource.getName() + " activated " + getNameString();
		}

		// The update is sent after the attribute change, so controllers receive the new shield
		// state.
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(updateEvent);
		TurnLogHelper.broadcastTurnLogMessage(messageText, objectRegistry);
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

	@Override
	public String getDescriptionHtml() {
		return getDoesntUseTurnActionDescription() + getMagicShieldEnableDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (self)";
	}

	@Override
	public String getNameString() {
		return "Magic Shield";
	}

}
