/*
 * Defines a permanent type attribute marking plant units. Its description states a fire-defence
 * modifier, immunity to mind and control effects, and a flavour line. The info string is just the
 * name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public class Plant extends Attribute {

	private static final long serialVersionUID = 3118503114924091087L;
	
	public static final String TYPE = Plant.class.getSimpleName();

	/**
	 * Passed to the fire-defence description, which displays -2.
	 */
	public static final int DEFENCEBONUS_FIREATTACK = -2; 
	
	public Plant() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		// The fire-defence text is built from the constant above, so changing that constant
		// changes the displayed value.
		return getBonusDefenceVsFireDescription(DEFENCEBONUS_FIREATTACK)
				+ getImmunityToMindControlAndControlDescription()
				+ "<i>Plants are half-animated nature creatures living in forests,</i><br><i>swamps and other wild parts of kingdom.</i><br>";
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}	
	
	@Override
	public String getNameString() {
		return "Plant";
	}
	
}
