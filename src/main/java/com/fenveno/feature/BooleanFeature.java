/*
 * Boolean setting. Boolean.valueOf maps "true" in any case to true and any other text to false, so
 * conversion never fails.
 */
package com.fenveno.feature;

import com.fenveno.feature.base.Feature;

public class BooleanFeature extends Feature<Boolean> {
	public BooleanFeature(String propertyKey, Boolean defaultValue) {
        super(propertyKey, defaultValue);
	}
	
	@Override
	protected Boolean convertValue(String s) {
		return Boolean.valueOf(s);
	}
}
