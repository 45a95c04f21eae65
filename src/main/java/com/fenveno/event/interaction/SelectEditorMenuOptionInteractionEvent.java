/*
 * Extends a menu-selection event with a board position. The constructor sends the menu fields to
 * SelectMenuOptionInteractionEvent and keeps the Coordinates, getCoordinates returns them, and
 * toString formats both. The class is not final, and the create and delete subclasses in this
 * package reuse it without adding state or overriding toString.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

import java.util.Arrays;

public class SelectEditorMenuOptionInteractionEvent extends SelectMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private and final, set once in the constructor and stored as given, so a null
	 * argument is kept and printed as "null".
	 */
	final Coordinates _coordinates;

	public SelectEditorMenuOptionInteractionEvent(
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
		super(id, title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);

		_coordinates = coordinates;
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	@Override
	public String toString() {
		// getClass().getSimpleName() lets each subclass print its own name, e.g. a
		// SelectCreateGameObjectEditorMenuOptionInteractionEvent instance starts its string with
		// that name rather than this class's name.
		return getClass().getSimpleName() + " [id=" + _id + ", message=" + _message + ", title=" + _title + ", coordinates=" + _coordinates + ", selectedOptionsLimit=" + _selectedOptionsLimit + ", optionEnablities=" + Arrays.toString(_optionEnablities) + ", optionStatuses=" + Arrays.toString(_optionStatuses) + ", optionItems=" + Arrays.toString(_optionItems) + ", optionIcons=" + Arrays.toString(_optionIcons) + ", optionValues=" + Arrays.toString(_optionValues) + ", selectedOptions=" + Arrays.toString(getSelectedOptions()) + "]";
	}
	
}
