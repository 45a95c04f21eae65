/*
 * Checks that GuideFactory can look up the URL of one named guide once FeatureManager is loaded
 * from test.properties and Swing system services are selected; the test passes if the lookup
 * throws nothing.
 */
package com.fenveno.test.auto;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.factory.GuideFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class GuideFactoryTest
{
	@BeforeClass
	public static final void setUpBeforeClass() throws Exception
	{
		if (!FeatureManager.isInitialized())
			FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testLoadGuides() throws Exception
	{
		// Check only one guide
		GuideFactory.getGuideUrl("AOFModdingGuide.pdf");
	}
}
