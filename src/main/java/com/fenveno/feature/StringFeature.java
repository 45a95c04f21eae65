/*
 * Text setting that returns the property string unchanged, so conversion never fails.
 */
package com.fenveno.feature;

import com.fenveno.feature.base.Feature;

public class StringFeature extends Feature<String> {
	public StringFeature(String propertyKey, String defaultValue) {
        super(propertyKey, defaultValue);
	}
	
	@Override
	protected String convertValue(String s) {
		return s;
	}
}
