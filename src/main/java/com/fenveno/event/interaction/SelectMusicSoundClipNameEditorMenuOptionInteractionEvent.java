/*
 * Adds nothing to SelectMenuOptionInteractionEvent: its one constructor passes all ten menu
 * arguments straight through, so storage, accessors and toString all come from the base class, and
 * only the event's type tells it apart from other menu selections.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

public class SelectMusicSoundClipNameEditorMenuOptionInteractionEvent extends SelectMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	public SelectMusicSoundClipNameEditorMenuOptionInteractionEvent(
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
		// Argument order must match the base constructor exactly, since values are forwarded by
		// position.
		super(id, title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);
	}

}
