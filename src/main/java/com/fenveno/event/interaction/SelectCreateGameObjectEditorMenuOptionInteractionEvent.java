/*
 * Its only role is its own type: it adds no fields or methods and passes all eleven constructor
 * arguments unchanged to SelectEditorMenuOptionInteractionEvent, which keeps the coordinates and
 * prints this class's simple name in its inherited toString.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.domain.geometry.Coordinates;

public class SelectCreateGameObjectEditorMenuOptionInteractionEvent extends SelectEditorMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * The argument order must match the parent constructor, because every value, coordinates last,
	 * is forwarded position by position.
	 */
	public SelectCreateGameObjectEditorMenuOptionInteractionEvent(
			String id, 
			String title, 
			String message, 
			String[] optionItems, 
			IconObject[] optionIcons, 
			String[] optionDescriptions, 
			String[] optionValues,
			boolean[] optionStatuses, 
			boolean[] optionEnablities, 
			int selectedOptionsLimit,
			Coordinates coordinates) {
		super(id, title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit, coordinates);
	}

}
