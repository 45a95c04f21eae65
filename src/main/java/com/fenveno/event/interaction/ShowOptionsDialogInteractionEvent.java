package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

/**
 * Asks the controller to open the options dialog; it carries only the id.
 */
public class ShowOptionsDialogInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	public ShowOptionsDialogInteractionEvent(String id) {
		super(id);
	}

}
