/*
 * Attaches a game object id to a menu-selection event. The menu arguments go to
 * SelectMenuOptionInteractionEvent, the id is kept final and returned by getGameObjectId, and
 * toString prints the inherited menu state, title and message, followed by the id.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

import java.util.Arrays;

public class UpdateGameObjectAttributesEditorMenuOptionInteractionEvent extends SelectMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive and final: fixed at construction, never null, and accepted without checks.
	 */
	final long _gameObjectId;

	public UpdateGameObjectAttributesEditorMenuOptionInteractionEvent(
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

	public long getGameObjectId() {
		return _gameObjectId;
	}

	@Override
	public String toString() {
		// Each array is printed element by element with Arrays.toString, e.g. option values ["1",
		// "2"] appear as [1, 2]; the runtime class name lets subclasses print their own name.
		return getClass().getSimpleName() + " [id=" + _id + ", selectedOptionsLimit=" + _selectedOptionsLimit + ", optionEnablities=" + Arrays.toString(_optionEnablities) + ", optionItems=" + Arrays.toString(_optionItems) + ", optionIcons=" + Arrays.toString(_optionIcons) + ", optionValues=" + Arrays.toString(_optionValues) + ", selectedOptions=" + Arrays.toString(_selectedOptions) + ", title=" + _title + ", message=" + _message + ", gameObjectId=" + _gameObjectId + "]";
	}
	
}
