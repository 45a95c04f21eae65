package com.fenveno.test.auto;

import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.factory.GameObjectNameBundleFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class NameBundleTest
{
	@BeforeClass
	public static final void setUpBeforeClass() throws Exception
	{
		if (!FeatureManager.isInitialized())
			FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testNameBundles() throws Exception
	{
		// Load all name bundles
		for (String nameBundle : GameObjectNameBundleFactory.getNameBundles())
		{
			// The count restarts for each bundle, so every bundle on its own needs at least 10
			// names.
			int count = 0;
			// Each stored name must already be trimmed and in the form normaliseGameObjectName
			// returns. Any name either step would change fails.
			for (String name : GameObjectNameBundleFactory.loadNameBundle(nameBundle))
			{
				// 1. Check for leading or trailing spaces in names
				Assert.assertEquals(name, name.trim());
				// 2. Check if properly formatted names
				Assert.assertEquals(name, GameObjectHelper.normaliseGameObjectName(name));
				count++;
			}
			// And check that we loaded a reasonable number of names
			Assert.assertTrue(count >= 10);
		}
	}
}
