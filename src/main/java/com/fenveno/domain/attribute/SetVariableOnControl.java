/*
 * Game attribute whose description says it sets a named variable to a given value after the unit
 * is controlled. SetVariableAttribute holds the name and the value. This class supplies the three
 * display strings built from them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SetVariableAttribute;

public class SetVariableOnControl extends SetVariableAttribute {

    private static final long serialVersionUID = 4477761959748394472L;
    /**
     * Holds the simple class name "SetVariableOnControl", which follows any rename of the class.
     */
    public static final String TYPE = SetVariableOnControl.class.getSimpleName();

    public SetVariableOnControl() {
        // Gives the no-argument form placeholder text instead of nulls, so the description and
        // info strings still build.
        this("dummyVariable", "dummyValue");
    }

    public SetVariableOnControl(String argVariableName, String argVariableValue) {
        super(argVariableName, argVariableValue);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit is controlled [" + getVariableName() + "] will be set to [" + getVariableValue() + "]";
    }

    @Override
    public String getInfoString() {
        // Prefixes the pair with getNameString, so a subclass that overrides the name also changes
        // this text.
        return getNameString() + " ('" + getVariableName() + "' to '" + getVariableValue() + "')";
    }

    @Override
    public String getNameString() {
        return "Set Variable On Control";
    }

}
