/*
 * Loads the text of every license that LicenseFactory.getLicenses() names, after FeatureManager
 * and Swing system services are set up; any load that throws fails the test.
 */
package com.fenveno.test.auto;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.factory.LicenseFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseFactoryTest
{
	@BeforeClass
	public static final void setUpBeforeClass() throws Exception
	{
		if (!FeatureManager.isInitialized())
			FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testLoadLicenses() throws Exception
	{
		// Load all licenses
		String[] licenses = LicenseFactory.getLicenses();
		for (String license : licenses)
			LicenseFactory.loadLicenseText(license);
		// The length check runs after the loop, so an empty array passes the loop with no work and
		// is only caught here.
		Assert.assertTrue("No licenses available", licenses.length > 0);
	}
}
