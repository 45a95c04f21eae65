/*
 * Immutable record of a named input, its value and its enabled and editable flags, all set once by
 * the constructor and only read through getters.
 */
package com.fenveno.engine.battle.processor;

public class InputField {
    private final String _name;

    /**
     * Current value of the field.
     */
    private final Object _value;
    private final boolean _enabled;
    private final boolean _editable;

    public InputField(String name, Object value, boolean enabled, boolean editable) {
        _name = name;
        _value = value;
        _enabled = enabled;
        _editable = editable;
    }

    public String getName() {
        return _name;
    }
    /**
     * Returns the stored reference untyped, so callers cast it to the type they expect.
     */
    public Object getValue() {
        return _value;
    }
    public boolean isEnabled() {
        return _enabled;
    }
    public boolean isEditable() {
        return _editable;
    }
}
