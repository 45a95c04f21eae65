/*
 * Defines a concrete dialog event for editing a set of input fields; the constructor hands every
 * argument straight to the base class, which stores them and later holds the edited values as the
 * response.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

public class UpdateTeamIdsInputFieldsEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {
    private static final long serialVersionUID = 1L;

    public UpdateTeamIdsInputFieldsEditorDialogInteractionEvent(String id, String title, String message,
            String[] fieldItems,
            String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnablities, 
            boolean[] fieldEditabilities, boolean showFieldTypes) {
        super(id, title, message, fieldItems, fieldDescriptions, fieldValues, 
                fieldEnablities, fieldEditabilities, showFieldTypes);
    }   
}
