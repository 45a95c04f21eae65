/*
 * Adds no members to InputFieldsDialogInteractionEvent. The constructor forwards the id, texts,
 * field arrays, enable and edit flags and showFieldTypes unchanged, so only the class type tells
 * this dialog event apart from others.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

public class UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {

	private static final long serialVersionUID = 1L;
	
	public UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent(
			String id, 
			String title, 
			String message,
			String[] fieldItems, 
			String[] fieldDescriptions,
			Object[] fieldValues, 
			boolean[] fieldEnablities, 
			boolean[] fieldEditabilities,			
			boolean showFieldTypes) {
		// Nothing runs after the super call; the base class holds every value.
		super(id, title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnablities, fieldEditabilities, showFieldTypes);
	}
	
}
