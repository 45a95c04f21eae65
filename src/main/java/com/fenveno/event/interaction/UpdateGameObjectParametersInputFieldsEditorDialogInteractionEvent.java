/*
 * Attaches a game object id to an input-fields dialog event. The field arrays and the
 * showFieldTypes flag go to InputFieldsDialogInteractionEvent, the id is kept final and returned
 * by getGameObjectId, and toString prints the original field data next to the new values.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

import java.util.Arrays;

public class UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive and final, so it is set once and is never null.
	 */
	final long _gameObjectId;

	public UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent(
			String id, 
			String title, 
			String message,
			String[] fieldItems, 
			String[] fieldDescriptions,
			Object[] fieldValues, 
			boolean[] fieldEnablities, 
			boolean[] fieldEditabilities,			
			boolean showFieldTypes,
			long gameObjectId) {
		super(id, title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnablities, fieldEditabilities, showFieldTypes);

		_gameObjectId = gameObjectId;
	}

	@Override
	public String toString() {
		// newFieldValues comes from getNewFieldValues(), so the printed values are whatever that
		// accessor returns when toString runs, shown beside the original fieldValues.
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectId=" + _gameObjectId + ", title=" + _title + ", message=" + _message + ", fieldEnablities=" + Arrays.toString(_fieldEnabilities) + ", fieldEditabilities=" + Arrays.toString(_fieldEditabilities) + ", fieldItems=" + Arrays.toString(_fieldItems) + ", fieldValues=" + Arrays.toString(_fieldValues) + ", showFieldTypes=" + _showFieldTypes + ", newFieldValues=" + Arrays.toString(getNewFieldValues()) + "]";
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}

}
