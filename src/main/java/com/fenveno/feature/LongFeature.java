/*
 * Long setting parsed by Long.parseLong. Non-numeric or overflowing text is reported by getValue
 * as misconfiguration.
 */
package com.fenveno.feature;

import com.fenveno.feature.base.Feature;

public class LongFeature extends Feature<Long> {
	public LongFeature(String propertyKey, Long defaultValue) {
        super(propertyKey, defaultValue);
	}
	
	@Override
	protected Long convertValue(String s) {
		return Long.parseLong(s);
	}
}
