package com.fenveno.graphic.helper;

import com.fenveno.feature.manager.FeatureManager;

import java.awt.DisplayMode;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class BestDisplayModeSelectorTest {

	@BeforeClass
	public static void setUpClass() {
		FeatureManager.initialize("test.properties");
	}

	/**
	 * 1024 and 1536 are equally far from 1280, so the higher bit depth decides: the 16-bit mode must
	 * not win.
	 */
	@Test
	public void equallyNearWidthsPreferHigherBitDepth() {
		DisplayMode original = new DisplayMode(1280, 960, 32, 60);
		DisplayMode[] modes = { //
				new DisplayMode(1024, 768, 16, 60), //
				new DisplayMode(1536, 1152, 32, 60), //
				new DisplayMode(1024, 768, 32, 60) };
		Assert.assertEquals(32, BestDisplayModeSelector.selectBestDisplayMode(modes, original).getBitDepth());
	}
}
