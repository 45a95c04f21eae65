package com.fenveno.component.swing.dialog;

import com.fenveno.engine.campaign.SwingCampaignEngineTest;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;

import java.awt.GraphicsEnvironment;
import java.io.File;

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

	/** OK saves the settings file: a value with a non-ASCII character, such as a folder under an accented user name, reads back as saved. */
	@Test
	public void testNonAsciiValueReadsBackAfterSave() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		FeatureManager.saveOriginalProperties();
		File file = File.createTempFile("config", ".properties");
		try {
			FeatureManager.initializeEmpty(file.getPath());
			FeatureManager.SAVEGAME_FOLDER.setValue("/home/Zo\u00eb/savegame");
			FeatureManager.saveConfiguration();
			FeatureManager.initialize(file.getPath());
			Assert.assertEquals("/home/Zo\u00eb/savegame", FeatureManager.SAVEGAME_FOLDER.getValue());
		} finally {
			FeatureManager.initializeEmpty("test.properties");
			FeatureManager.restoreOriginalProperties();
			file.delete();
		}
	}
}
