/*
 * Defines an attribute that holds a variable name, a value and an integer damage threshold. It
 * writes itself out as a comma-separated attribute string and builds its display texts from the
 * inherited name and value getters.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SetVariableAttribute;

public class SetVariableOnDamage extends SetVariableAttribute {

	private static final long serialVersionUID = -3480466516871501884L;

	public static final String TYPE = SetVariableOnDamage.class.getSimpleName();
	
	private final int _damageTreshold;
	
	public SetVariableOnDamage() {
		this("dummyVariable","dummyValue", 0);
	}

	public SetVariableOnDamage(String variableName, String variableValue, int damageTreshold) {
		super(variableName, variableValue);		
		_damageTreshold = damageTreshold;
	}
	
	/**
	 * Mirrors the layout of getAttributeString: the third text field is parsed with
	 * Integer.parseInt, so a non-numeric or out-of-range threshold throws NumberFormatException.
	 */
	public SetVariableOnDamage(String argVariableName, String argVariableValue, String argDamageTreshold) {
		this(argVariableName, argVariableValue, Integer.parseInt(argDamageTreshold));		
	}

	@Override
	public String getAttributeString() {
		// Example: name "x", value "1" and threshold 5 give the type followed by ",x,1,5".
		return this.getType() + "," + getVariableName() + "," + getVariableValue() + "," + getDamageTreshold();
	}

	@Override
	public String getDescriptionHtml() {
		return "After unit is damaged [" + getVariableName() + "] will be set to [" + getVariableValue() + "]";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " ('" + getVariableName() + "' to '" + getVariableValue() + "')";
	}

	@Override
	public String getNameString() {
		return "Set Variable On Damage";
	}

	public int getDamageTreshold() {
		return _damageTreshold;
	}

}
