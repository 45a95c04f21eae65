/*
 * Game attribute whose description says it sets a named variable to a given value after the unit
 * is raised from death. SetVariableAttribute holds the name and the value. This class formats them
 * into display text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SetVariableAttribute;

public class SetVariableOnRaiseDead extends SetVariableAttribute {

    private static final long serialVersionUID = 2029612401532760380L;
    /**
     * Holds the simple class name "SetVariableOnRaiseDead", which changes with any rename of the
     * class.
     */
    public static final String TYPE = SetVariableOnRaiseDead.class.getSimpleName();

    public SetVariableOnRaiseDead() {
        // Placeholder name and value keep the no-argument form from passing nulls to the base
        // class.
        this("dummyVariable", "dummyValue");
    }

    public SetVariableOnRaiseDead(String argVariableName, String argVariableValue) {
        super(argVariableName, argVariableValue);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit is raised variable [" + getVariableName() + "] will be set to [" + getVariableValue() + "]";
    }

    @Override
    public String getInfoString() {
        // For example, name "undead" and value "true" give "Set Variable On Raise Dead ('undead'
        // to 'true')".
        return getNameString() + " ('" + getVariableName() + "' to '" + getVariableValue() + "')";
    }

    @Override
    public String getNameString() {
        return "Set Variable On Raise Dead";
    }
}
