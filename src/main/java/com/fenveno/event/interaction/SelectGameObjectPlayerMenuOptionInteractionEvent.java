/*
 * Pairs a menu selection with a game object id. The constructor forwards ten menu arguments to
 * SelectMenuOptionInteractionEvent and keeps the id, which getGameObjectId returns; toString names
 * the runtime class and prints the menu state with the id.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

import java.util.Arrays;

public class SelectGameObjectPlayerMenuOptionInteractionEvent extends SelectMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and primitive: fixed at construction, never null, and not range-checked.
	 */
	final long _gameObjectId;

	public SelectGameObjectPlayerMenuOptionInteractionEvent(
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
			long gameObjectId) {
		super(id, title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);

		_gameObjectId = gameObjectId;
	}

	@Override
	public String toString() {
		// Selected options are read through getSelectedOptions(), so the printed list is whatever
		// that accessor returns when toString runs, and subclasses print their own simple name.
		return getClass().getSimpleName() + " [id=" + _id + ", message=" + _message + ", title=" + _title + ", gameObjectId=" + _gameObjectId + ", selectedOptionsLimit=" + _selectedOptionsLimit + ", optionEnablities=" + Arrays.toString(_optionEnablities) + ", optionItems=" + Arrays.toString(_optionItems) + ", optionIcons=" + Arrays.toString(_optionIcons) + ", optionValues=" + Arrays.toString(_optionValues) + ", selectedOptions=" + Arrays.toString(getSelectedOptions()) + "]";
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}
	
}
