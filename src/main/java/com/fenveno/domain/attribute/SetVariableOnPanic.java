/*
 * Game attribute whose description says it sets a named variable to a given value after the unit
 * panics. SetVariableAttribute holds the name and the value. This class supplies the text built
 * from them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SetVariableAttribute;

public class SetVariableOnPanic extends SetVariableAttribute {

    private static final long serialVersionUID = 9087908601398824656L;
    /**
     * Holds the simple class name "SetVariableOnPanic", so renaming the class changes this value.
     */
    public static final String TYPE = SetVariableOnPanic.class.getSimpleName();

    public SetVariableOnPanic() {
        // Delegates with placeholder strings, so a no-argument instance still yields readable
        // descriptions.
        this("dummyVariable", "dummyValue");
    }

    public SetVariableOnPanic(String argVariableName, String argVariableValue) {
        super(argVariableName, argVariableValue);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit panics variable [" + getVariableName() + "] will be set to [" + getVariableValue() + "]";
    }

    @Override
    public String getInfoString() {
        // Builds on getNameString, so for name "flee" and value "yes" the result is "Set Variable
        // On Panic ('flee' to 'yes')".
        return getNameString() + " ('" + getVariableName() + "' to '" + getVariableValue() + "')";
    }

    @Override
    public String getNameString() {
        return "Set Variable On Panic";
    }

}
