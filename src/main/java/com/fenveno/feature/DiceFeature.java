/*
 * Dice setting whose property text is turned into a Dice by Dice.parseDice. Any exception it
 * throws reaches callers as a ConfigurationException from getValue.
 */
package com.fenveno.feature;

import com.fenveno.domain.Dice;
import com.fenveno.feature.base.Feature;

public class DiceFeature extends Feature<Dice> {
	public DiceFeature(String propertyKey, Dice defaultValue) {
        super(propertyKey, defaultValue);
	}
	
	@Override
	protected Dice convertValue(String s) {
		return Dice.parseDice(s);
	}
}
