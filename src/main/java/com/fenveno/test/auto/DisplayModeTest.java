/*
 * Checks that SwingDisplayManager.decodeDisplayMode accepts four display-mode strings without
 * throwing. Nothing is asserted, so only an exception fails the test.
 */
package com.fenveno.test.auto;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;

import org.junit.Test;

/**
 * Test for display modes decoding
 */
public class DisplayModeTest {

	@Test
	public void testDecodeDisplayMode() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		
		SwingDisplayManager.decodeDisplayMode("800x600x32");
		SwingDisplayManager.decodeDisplayMode("800x600x32 60Hz");
		
		// The second pair replaces the numeric third field with MULTI, again with and without a
		// trailing refresh-rate part.
		SwingDisplayManager.decodeDisplayMode("800x600xMULTI");
		SwingDisplayManager.decodeDisplayMode("800x600xMULTI 57Hz");
	}

}
