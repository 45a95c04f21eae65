/*
 * Smoke-tests the construction of Swing panels. It builds the configuration panel with null and
 * with "SCREEN" arguments, and the full info panel for a newly created "footman" game object. Each
 * panel is built on the event dispatch thread through invokeAndWait, so the test waits for
 * construction to finish. An exception during construction comes back wrapped in
 * InvocationTargetException and fails the test.
 */
package com.fenveno.test.auto;

import com.fenveno.component.swing.dialog.SwingConfigurationDialog;
import com.fenveno.component.swing.dialog.SwingGameObjectDialog;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class SwingPanelsTest {

	@BeforeClass	static final public void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		// The display mode is initialized before any panel is constructed.
		SwingDisplayManager.initializeDisplayMode(true);
	}

	@Test
	public void testCreateConfigurationPanel() throws Exception {
		System.out.println("Creating Configuration Panel");
		// invokeAndWait blocks until run() completes on the event dispatch thread and rethrows its
		// exceptions wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				SwingConfigurationDialog.createConfigurationPanel(null, null);
				SwingConfigurationDialog.createConfigurationPanel(null, "SCREEN");
			}
		});
	}

	@Test
	public void testCreateGameObjectFullInfoPanel() throws Exception {
		System.out.println("Creating GameObject FullInfo Panel");
		// The game object is created on the test thread and is final so that the anonymous
		// Runnable can capture it.
		final GameObject gameObject = GameObjectFactory.createGameObject("footman", false, -1);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				SwingGameObjectDialog.createGameObjectFullInfoPanel(null, gameObject, false, false, null);
			}
		});
	}

}
