/*
 * Dialog event for loading a terrain area that adds no state of its own. Every title, message and
 * field argument goes unchanged to InputFieldsDialogInteractionEvent.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

public class LoadTerrainAreaInputFieldsEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {

	private static final long serialVersionUID = 1L;
	
	public LoadTerrainAreaInputFieldsEditorDialogInteractionEvent(String id, String title, String message, String[] fieldItems, String[] fieldDescriptions, 
			Object[] fieldValues, boolean[] fieldEnablities, boolean[] fieldEditabilities, boolean showFieldTypes) {
		super(id, title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnablities, fieldEditabilities, showFieldTypes);
	}
	
}
