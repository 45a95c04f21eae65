/*
 * Input-fields dialog event for setting a game object's attributes, which also carries the long id
 * of the object the fields belong to. The dialog arguments go unchanged to
 * InputFieldsDialogInteractionEvent.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

import java.util.Arrays;

public class ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {

	private static final long serialVersionUID = 1L;

	final long _gameObjectId;
	
	public ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent(String id, String title, String message, String[] fieldItems, 
			String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnablities, boolean[] fieldEditabilities, boolean showFieldTypes, long gameObjectId) {
		super(id, title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnablities, fieldEditabilities, showFieldTypes);
		_gameObjectId = gameObjectId;
	}

	/**
	 * Prints the game object id straight after the event id, and uses Arrays.toString so the array
	 * contents are shown. Here enabilities come before editabilities, the reverse of the
	 * new-battle-board event, and fieldDescriptions is again not printed.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", gameObjectId=" + _gameObjectId
				+ ", title=" + _title
				+ ", message=" + _message
				+ ", fieldEnablities=" + Arrays.toString(_fieldEnabilities)
				+ ", fieldEditabilities=" + Arrays.toString(_fieldEditabilities)
				+ ", fieldItems=" + Arrays.toString(_fieldItems)
				+ ", fieldValues=" + Arrays.toString(_fieldValues)
				+ ", showFieldTypes=" + _showFieldTypes
				+ ", newFieldValues=" + Arrays.toString(getNewFieldValues())
				+ "]";
	}

	/**
	 * Returns the id given at construction.
	 */
	public long getGameObjectId() {
		return _gameObjectId;
	}

}
