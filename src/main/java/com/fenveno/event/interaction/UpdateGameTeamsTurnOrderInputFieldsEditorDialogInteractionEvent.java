/*
 * An input-fields dialog event with no state of its own. Its constructor forwards all nine
 * arguments, positionally and unchanged, to InputFieldsDialogInteractionEvent, so storage,
 * accessors and printing come from the base class.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

public class UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {

	private static final long serialVersionUID = 1L;

	public UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent(
			String id, 
			String title, 
			String message,
			String[] fieldItems, 
			String[] fieldDescriptions,
			Object[] fieldValues, 
			boolean[] fieldEnabilities, 
			boolean[] fieldEditabilities,			
			boolean showFieldTypes) {
		// Argument order must match the base constructor, because every value is passed by
		// position.
		super(id, title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes);
	}
	
}
