/*
 * Dialog event for scaling and rotating a terrain area. It holds no state of its own and forwards
 * every title, message and field argument unchanged to InputFieldsDialogInteractionEvent.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

public class ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {

	private static final long serialVersionUID = 1L;

	public ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent(String id, String title, String message, String[] fieldItems, String[] fieldDescriptions, 
			Object[] fieldValues, boolean[] fieldEnablities, boolean[] fieldEditabilities, boolean showFieldTypes) {
		super(id, title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnablities, fieldEditabilities, showFieldTypes);
	}
}
