package com.fenveno.feature.helper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;

public class SortedPropertiesTest {

	/**
	 * config.properties is written with its keys in order, whatever order they were set in, and
	 * the keys are listed in the same order.
	 */
	@Test
	public void testStoreWritesKeysInOrder() throws Exception {
		Properties properties = new SortedProperties();
		properties.put("sound.enabled", "true");
		properties.put("display.width", "800");
		properties.put("game.difficulty", "normal");
		properties.put("ai.level", "2");

		StringWriter writer = new StringWriter();
		properties.store(writer, "header");

		List<String> keys = new ArrayList<String>();
		for (String line : writer.toString().split("\\R")) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				keys.add(line.substring(0, line.indexOf('=')));
			}
		}
		List<String> expected = java.util.Arrays.asList("ai.level", "display.width", "game.difficulty", "sound.enabled");
		Assert.assertEquals(expected, keys);
		Assert.assertEquals(expected, new ArrayList<Object>(Collections.list(properties.keys())));
	}
}
