/*
 * Game attribute whose description says it sets a named variable to a given value after the unit
 * dies. SetVariableAttribute holds the name and the value. This class builds the human-readable
 * strings from them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SetVariableAttribute;

public class SetVariableOnDeath extends SetVariableAttribute {

    private static final long serialVersionUID = 4477761959748394472L;
    /**
     * Holds the simple class name "SetVariableOnDeath", so it changes if the class is renamed.
     */
    public static final String TYPE = SetVariableOnDeath.class.getSimpleName();

    public SetVariableOnDeath() {
        // Placeholder name and value let the no-argument form produce usable strings before real
        // values are supplied.
        this("dummyVariable", "dummyValue");
    }

    public SetVariableOnDeath(String argVariableName, String argVariableValue) {
        super(argVariableName, argVariableValue);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit death variable [" + getVariableName() + "] will be set to [" + getVariableValue() + "]";
    }

    @Override
    public String getInfoString() {
        // For example, name "alarm" and value "1" give "Set Variable On Death ('alarm' to '1')".
        return getNameString() + " ('" + getVariableName() + "' to '" + getVariableValue() + "')";
    }

    @Override
    public String getNameString() {
        return "Set Variable On Death";
    }

}
