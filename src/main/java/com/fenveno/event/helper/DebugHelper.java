/*
 * Static helpers that push AI debug visuals, either a values map or an area, into the battle
 * engine as animation events. Each does nothing unless the debug-area feature flag is on and the
 * registry yields both an engine and a controller. Only then does it take the controller's next
 * event id, build the event and have the engine process it for that controller.
 */
package com.fenveno.event.helper;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.ShowDebugAreaAnimationEvent;
import com.fenveno.event.animation.ShowDebugValuesMapAnimationEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

public class DebugHelper {

	/**
	 * Send a ShowDebugValuesMapAnimationEvent through the battle engine
	 */
	public final static void sendDebugValuesMap(ValuesMap influenceMap, ObjectRegistry objectRegistry) {
		if (!FeatureManager.DEBUGAIAREA_ENABLED.getValue()) {
			return;
		}
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleController controller = objectRegistry.lookupBattleController();
		// If either lookup gives null, the call is dropped silently rather than failing the
		// caller; both helpers follow the same rule.
		if ((engine == null) || (controller == null)) {
			return;
		}
		String eventId = controller.getNextEventId();
		ShowDebugValuesMapAnimationEvent triggerEvent = new ShowDebugValuesMapAnimationEvent(eventId, influenceMap);
		engine.processEvent(controller, triggerEvent);
	}

	public final static void sendDebugArea(AreaX debugArea, ObjectRegistry objectRegistry) {
		if (!FeatureManager.DEBUGAIAREA_ENABLED.getValue()) {
			return;
		}
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleController controller = objectRegistry.lookupBattleController();
		if ((engine == null) || (controller == null)) {
			return;
		}
		String eventId = controller.getNextEventId();
		// AreaX is not placed in the event directly; it is wrapped as a TransferableArea first,
		// with false as the second argument.
		ShowDebugAreaAnimationEvent triggerEvent = new ShowDebugAreaAnimationEvent(eventId, TransferableArea.createTransferableArea(debugArea, false));
		engine.processEvent(controller, triggerEvent);
	}
}
