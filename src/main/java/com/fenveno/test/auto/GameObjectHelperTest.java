/*
 * Checks GameObjectHelper.normaliseGameObjectName on a sample containing words it masks. The
 * output must equal an exact expected string, and normalising that output again, once or twice,
 * must leave it unchanged.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameObjectHelperTest {

	@BeforeClass
	public static final void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		// Runs once before the tests, after FeatureManager has been initialized from
		// test.properties if needed.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testNormaliseGameObjectName() {
		final String name = "whoresome! whoreson Whoreand, cunT.";
		final String normalisedName = GameObjectHelper.normaliseGameObjectName(name);
		Assert.assertEquals("w$#@%some! [beeeep] w$#@%and, ****.", normalisedName);

		// The masked result must contain nothing that the filter would change on a second pass.
		final String normalisedNameAgain = GameObjectHelper.normaliseGameObjectName(normalisedName);
		Assert.assertEquals(normalisedName, normalisedNameAgain);

		// Some nested test
		Assert.assertEquals(normalisedName, GameObjectHelper.normaliseGameObjectName(GameObjectHelper.normaliseGameObjectName(normalisedName)));
	}
}
