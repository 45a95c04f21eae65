/*
 * Broadcasts a turn log message to every controller. It builds a show-turn-log animation event
 * through the registry's event factory and hands it to the battle engine. Calls with a null
 * message, blank text or a null registry are ignored.
 */
package com.fenveno.event.helper;

import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.ShowTurnLogMessageAnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;

public class TurnLogHelper {

	private final static Logger logger = LoggerFactory.getLogger(TurnLogHelper.class.getSimpleName());

	public final static void broadcastTurnLogMessage(String message, ObjectRegistry objectRegistry) {
		if (message == null) {
			return;
		}
		// Text made only of whitespace, such as "   ", trims to length 0 and is dropped, just as
		// null is above.
		if (message.trim().length() == 0) {
			return;
		}
		if (objectRegistry == null) {
			return;
		}
		BattleEngine engine;
		GameEventFactory gameEventFactory;
		engine = objectRegistry.lookupBattleEngine();
		gameEventFactory = objectRegistry.lookupGameEventFactory();
		// The message is written to the debug log before it is broadcast, and only when debug
		// output is enabled.
		if (logger.isDebugEnabled()) {
			logger.debug(message);
		}
		ShowTurnLogMessageAnimationEvent logEvent = gameEventFactory.createShowTurnLogMessageAnimationEvent(message);
		engine.processEventOnAllControllers(logEvent);
	}
}
