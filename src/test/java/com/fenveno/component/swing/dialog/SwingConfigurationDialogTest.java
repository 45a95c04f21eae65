package com.fenveno.component.swing.dialog;

import com.fenveno.engine.campaign.SwingCampaignEngineTest;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;

import java.awt.GraphicsEnvironment;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

public class SwingConfigurationDialogTest {

	/** OK only saves what is in FeatureManager and never takes the focus, so a typed number must reach it unconfirmed. */
	@Test
	public void testTypedAutoSaveLimitReachesConfigurationWithoutEnter() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		// as under -config
		SwingDisplayManager.initializeDisplayMode(true);
		FeatureManager.saveOriginalProperties();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					JFormattedTextField field = (JFormattedTextField) SwingCampaignEngineTest.find(SwingConfigurationDialog.createConfigurationPanel(null, "SAVES"),
							component -> component instanceof JFormattedTextField);
					field.selectAll();
					// what a typed key does
					field.replaceSelection("7");
				}
			});
			Assert.assertEquals(7, FeatureManager.AUTOSAVEGAME_FILESLIMIT.getValue().intValue());
		} finally {
			FeatureManager.restoreOriginalProperties();
		}
	}
}
