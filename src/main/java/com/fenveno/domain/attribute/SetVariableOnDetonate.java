/*
 * Game attribute whose description says it sets a named variable to a given value after the unit
 * detonates. SetVariableAttribute holds the name and the value. This class turns them into the
 * description, info and name strings.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SetVariableAttribute;

public class SetVariableOnDetonate extends SetVariableAttribute {

    private static final long serialVersionUID = -8055090858223696215L;
    /**
     * Holds the simple class name "SetVariableOnDetonate", which tracks any rename of the class.
     */
    public static final String TYPE = SetVariableOnDetonate.class.getSimpleName();

    public SetVariableOnDetonate() {
        // Placeholder strings fill the pair so the no-argument form never formats null into its
        // text.
        this("dummyVariable", "dummyValue");
    }

    public SetVariableOnDetonate(String argVariableName, String argVariableValue) {
        super(argVariableName, argVariableValue);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit is detonated [" + getVariableName() + "] will be set to [" + getVariableValue() + "]";
    }

    @Override
    public String getInfoString() {
        // Quotes the variable name and value after the display name, for example "Set Variable On
        // Detonate ('x' to 'y')".
        return getNameString() + " ('" + getVariableName() + "' to '" + getVariableValue() + "')";
    }

    @Override
    public String getNameString() {
        return "Set Variable On Detonate";
    }

}
