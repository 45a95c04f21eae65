/*
 * Checks that GeometryHelper.normalizeRotationRadians collapses a dense sweep of angles onto
 * exactly as many distinct values as the ROTATION_DIRECTIONS_NUMBER feature gives.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImageFactoryTest
{
	@BeforeClass
	public static final void setUpBeforeClass() throws Exception
	{
		if (!FeatureManager.isInitialized())
			FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testNormalizeRotationRadians() throws Exception
	{
		Set<Double> rotationRadiansSet = new TreeSet<>();
		// Steps of 0.001 from -100 to 100 give about 200,001 inputs; the TreeSet keeps each
		// distinct normalized value once, so its size counts the directions produced.
		for (double rotationRadians = -100.0; rotationRadians <= 100.0; rotationRadians += 0.001)
		{
			rotationRadiansSet.add(GeometryHelper.normalizeRotationRadians(rotationRadians));
		}
		Assert.assertEquals(FeatureManager.ROTATION_DIRECTIONS_NUMBER.getValue().intValue(), rotationRadiansSet.size());
	}
}
