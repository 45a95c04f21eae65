/*
 * Game attribute whose description says it sets a named variable to a given value after the unit
 * is activated. SetVariableAttribute holds the name and the value. This class only builds the
 * display strings from getVariableName and getVariableValue.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SetVariableAttribute;

public class SetVariableOnActivation extends SetVariableAttribute {

    private static final long serialVersionUID = -3480466516871501884L;
    /**
     * Holds the simple class name "SetVariableOnActivation", so renaming the class changes this
     * key.
     */
    public static final String TYPE = SetVariableOnActivation.class.getSimpleName();

    public SetVariableOnActivation() {
        // Placeholder strings stand in for the pair so the no-argument form still passes non-null
        // text to the base class.
        this("dummyVariable", "dummyValue");
    }

    public SetVariableOnActivation(String argVariableName, String argVariableValue) {
        super(argVariableName, argVariableValue);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit is activated [" + getVariableName() + "] will be set to [" + getVariableValue() + "]";
    }

    @Override
    public String getInfoString() {
        // For example, name "door" and value "open" give "Set Variable On Activation ('door' to
        // 'open')".
        return getNameString() + " ('" + getVariableName() + "' to '" + getVariableValue() + "')";
    }

    @Override
    public String getNameString() {
        return "Set Variable On Activation";
    }

}
