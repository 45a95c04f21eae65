/*
 * Carries a menu selection tied to one game object, identified by a numeric id. The menu arguments
 * go to SelectMenuOptionInteractionEvent; the id is kept in a final long that getGameObjectId
 * returns, and toString lists the inherited menu state followed by the title and id.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

import java.util.Arrays;

public class SelectGameObjectEditorMenuActionEvent extends SelectMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so it is never null; any long, including 0 or negatives, is accepted unchecked.
	 */
	final long _gameObjectId;

	public SelectGameObjectEditorMenuActionEvent(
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
		// The class name is written out as a literal, so a subclass that does not override
		// toString would print this name; selected options are read from the _selectedOptions
		// field directly.
		return "SelectGameObjectEditorMenuActionEvent [id=" + _id + ", message=" + _message + ", selectedOptionsLimit=" + _selectedOptionsLimit + ", optionEnablities=" + Arrays.toString(_optionEnablities) + ", optionItems=" + Arrays.toString(_optionItems) + ", optionIcons=" + Arrays.toString(_optionIcons) + ", optionValues=" + Arrays.toString(_optionValues) + ", selectedOptions=" + Arrays.toString(_selectedOptions) + ", title=" + _title + ", gameObjectId=" + _gameObjectId + "]";
	}

}
