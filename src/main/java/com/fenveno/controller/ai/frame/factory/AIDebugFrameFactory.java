/*
 * Builds the AI debug frame by reflection from the class name held in the AIDEBUGFRAME_CLASS
 * feature setting.
 */
package com.fenveno.controller.ai.frame.factory;

import com.fenveno.controller.ai.frame.base.AIDebugFrame;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class AIDebugFrameFactory {

	private static final Logger	logger	= LoggerFactory.getLogger(AIDebugFrameFactory.class.getSimpleName());

	public static final AIDebugFrame createAIDebugFrame() {
		String aiDebugFrameClass = FeatureManager.AIDEBUGFRAME_CLASS.getValue();
		try {
			logger.info("Creating AI Debug Frame [" + aiDebugFrameClass + "]");
			// Needs a public no-argument constructor. An unknown class, a missing constructor, a
			// constructor that throws, or a class that is not an AIDebugFrame all land in the
			// catch below, so callers get null and must check for it.
			return (AIDebugFrame) Class.forName(aiDebugFrameClass).getConstructor().newInstance();
		}
		catch (Exception e) {
			logger.error("Could not create AI Debug Frame [" + aiDebugFrameClass + "]", e);
			return null;
		}
	}
}
