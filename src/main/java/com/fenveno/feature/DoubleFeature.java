/*
 * Floating-point setting parsed by StringHelper.parseDouble. A NumberFormatException from it
 * becomes a ConfigurationException saying only numbers are allowed.
 */
package com.fenveno.feature;

import com.fenveno.feature.base.Feature;
import com.fenveno.utils.StringHelper;

public class DoubleFeature extends Feature<Double> {
	public DoubleFeature(String propertyKey, Double defaultValue) {
        super(propertyKey, defaultValue);
	}
	
	@Override
	protected Double convertValue(String s) {
		return StringHelper.parseDouble(s);
	}
}
