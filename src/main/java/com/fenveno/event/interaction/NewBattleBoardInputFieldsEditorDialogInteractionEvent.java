/*
 * Input-fields dialog event for a new battle board that also keeps an original name next to the
 * inherited dialog data. toString prints that name along with the field arrays and the new field
 * values from the base class.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;

import java.util.Arrays;

public class NewBattleBoardInputFieldsEditorDialogInteractionEvent extends InputFieldsDialogInteractionEvent {

	private static final long serialVersionUID = 1L;

	final String _originalName;
	
	public NewBattleBoardInputFieldsEditorDialogInteractionEvent(String id, String title, String message, String[] fieldItems, String[] fieldDescriptions, 
			Object[] fieldValues, boolean[] fieldEnablities, boolean[] fieldEditabilities, boolean showFieldTypes, String originalName) {
		super(id, title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnablities, fieldEditabilities, showFieldTypes);
		_originalName = originalName;
	}
	
	/**
	 * Arrays.toString prints contents, for example "[true, false]", or "null" for a null array.
	 * This output lists editabilities before enabilities and leaves out fieldDescriptions.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", title=" + _title
				+ ", message=" + _message
				+ ", fieldEditabilities=" + Arrays.toString(_fieldEditabilities)
				+ ", fieldEnabilities=" + Arrays.toString(_fieldEnabilities)
				+ ", fieldItems=" + Arrays.toString(_fieldItems)
				+ ", fieldValues=" + Arrays.toString(_fieldValues)
				+ ", showFieldTypes=" + _showFieldTypes
				+ ", newFieldValues=" + Arrays.toString(getNewFieldValues())
				+ ", originalName=" + _originalName
				+ "]";
	}

	public String getOriginalName() {
		return _originalName;
	}

}
