/*
 * Holds the description of an input-field dialog as parallel arrays: field labels, descriptions,
 * initial values, enabled flags and editable flags, plus one flag for showing field types. The
 * constructor stores each array reference as given, without copying, so the getters return those
 * same arrays and a change made through any holder is seen by all. The response slot starts as
 * null and is filled through setNewFieldValues. toString prints the request and the response
 * together.
 */
package com.fenveno.event.interaction.base;

import java.util.Arrays;

public abstract class InputFieldsDialogInteractionEvent extends InteractionEvent {
    private static final long serialVersionUID = 1L;

    protected final String _title;
    protected final String _message;
    protected final String[] _fieldItems;
    protected final String[] _fieldDescriptions;
    protected final Object[] _fieldValues;
    protected final boolean[] _fieldEnabilities;
    protected final boolean[] _fieldEditabilities;
    protected final boolean _showFieldTypes; // used to show field types to the user

    // return - response
    Object[] _newFieldValues;
    
    public InputFieldsDialogInteractionEvent(String id, String title, String message, String[] fieldItems,
            String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities,
            boolean showFieldTypes) {
        super(id);

        _title = title;
        _message = message;
        _fieldItems = fieldItems;
        _fieldDescriptions = fieldDescriptions;
        _fieldValues = fieldValues;
        _fieldEnabilities = fieldEnabilities;
        _fieldEditabilities = fieldEditabilities;
        _showFieldTypes = showFieldTypes;
    }

    public Object[] getNewFieldValues() {
        return _newFieldValues;
    }

    /**
     * Replaces the response reference on every call. Until the first call, getNewFieldValues
     * returns null, and passing null puts the event back in that unanswered state.
     */
    public void setNewFieldValues(Object[] newFieldValues) {
        _newFieldValues = newFieldValues;
    }

    public String getTitle() {
        return _title;
    }

    public String getMessage() {
        return _message;
    }

    public String[] getFieldItems() {
        return _fieldItems;
    }

    public String[] getFieldDescriptions() {
        return _fieldDescriptions;
    }

    public Object[] getFieldValues() {
        return _fieldValues;
    }

    public boolean[] getFieldEnabilities() {
        return _fieldEnabilities;
    }

    public boolean[] getFieldEditabilities() {
        return _fieldEditabilities;
    }

    /**
     * The count comes from the field items array alone, so a null items array makes this throw
     * NullPointerException. The lengths of the other arrays play no part in it.
     */
    public int getFieldsCount(){
        return _fieldItems.length;
    }

    public boolean isShowFieldTypes() {
        return _showFieldTypes;
    }

    /**
     * Arrays.toString writes "null" for a null array, so before any response is set the text ends
     * with newFieldValues=null instead of failing.
     */
    private String toStringAdditional(){
        final String text =
                "title=" +
                        _title +
                        ", message=" +
                        _message +
                        ", fieldEnablities=" +
                        Arrays.toString(_fieldEnabilities) +
                        ", fieldEditabilities=" +
                        Arrays.toString(_fieldEditabilities) +
                        ", fieldItems=" +
                        Arrays.toString(_fieldItems) +
                        ", "
                        + "fieldValues="
                        + Arrays.toString(_fieldValues) +
                        ", showFieldTypes=" +
                        _showFieldTypes +
                        ", newFieldValues=" +
                        Arrays.toString(getNewFieldValues());

        return text;
    }

    @Override
    public String toString() {
        // getSimpleName gives the runtime subclass name, so an update-team-ids event prints as
        // UpdateTeamIdsInputFieldsEditorDialogInteractionEvent [id=..., title=...], with the id
        // inherited from GameEvent.
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", " + toStringAdditional() + "]";
    }
}
