/*
 * Integer setting parsed by Integer.parseInt. Text like "12" works, while "1.5" or out-of-range
 * text is reported as misconfiguration.
 */
package com.fenveno.feature;

import com.fenveno.feature.base.Feature;

public class IntegerFeature extends Feature<Integer> {
	public IntegerFeature(String propertyKey, Integer defaultValue) {
        super(propertyKey, defaultValue);
	}
	
	@Override
	protected Integer convertValue(String s) {
		return Integer.parseInt(s);
	}
}
