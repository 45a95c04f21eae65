/*
 * A menu-selection event with no extra state. The constructor forwards every argument to
 * SelectMenuOptionInteractionEvent, and the only override is toString, which prints the runtime
 * class name, the limit, the option arrays, the selected options, title and message.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

import java.util.Arrays;

public class UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent extends SelectMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	public UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent(
			String id, 
			String title, 
			String message, 
			String[] optionItems, 
			IconObject[] optionIcons, 
			String[] optionDescriptions, 
			String[] optionValues, 
			boolean[] optionStatuses,
			boolean[] optionEnablities,
			int selectedOptionsLimit) {
		super(id, title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);
	}

	@Override
	public String toString() {
		// Arrays.toString prints each array's contents, e.g. [true, false], and prints "null" for
		// a null array instead of throwing; the selected options are read from the
		// _selectedOptions field.
		return getClass().getSimpleName() + " [id=" + _id + ", selectedOptionsLimit=" + _selectedOptionsLimit + ", optionEnablities=" + Arrays.toString(_optionEnablities) + ", optionItems=" + Arrays.toString(_optionItems) + ", optionIcons=" + Arrays.toString(_optionIcons) + ", optionValues=" + Arrays.toString(_optionValues) + ", selectedOptions=" + Arrays.toString(_selectedOptions) + ", title=" + _title + ", message=" + _message + "]";
	}
	
}
