package com.fenveno.component.swing.dialog;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

public class SwingConfigurationDialogTest {

	private static JFormattedTextField findField(Container container) {
		for (Component component : container.getComponents()) {
			JFormattedTextField field = component instanceof JFormattedTextField ? (JFormattedTextField) component
					: component instanceof Container ? findField((Container) component) : null;
			if (field != null) {
				return field;
			}
		}
		return null;
	}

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
					JFormattedTextField field = findField(SwingConfigurationDialog.createConfigurationPanel(null, "SAVES"));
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
