package com.fenveno.animation;

import org.junit.Assert;
import org.junit.Test;

public class ColorTest {

	/**
	 * Color names from game objects and boards are found whatever their case; a name with no
	 * color gives TRANSPARENT, which differs from black.
	 */
	@Test
	public void testColorLookupByName() {
		Assert.assertEquals(Color.DARKBLUE, ColorProcessor.getColor("DarkBlue"));
		Assert.assertEquals(Color.LIGHTGRAY, ColorProcessor.getColor("lightgray"));
		Assert.assertEquals(Color.TRANSPARENT, ColorProcessor.getColor("NoSuchColor"));
		Assert.assertFalse(Color.TRANSPARENT.equals(Color.BLACK));
	}
}
