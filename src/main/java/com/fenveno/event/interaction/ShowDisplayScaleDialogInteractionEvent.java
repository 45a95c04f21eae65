package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

/**
 * Asks the controller to open the display scale dialog; it carries only the id.
 */
public class ShowDisplayScaleDialogInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	public ShowDisplayScaleDialogInteractionEvent(String id) {
		super(id);
	}

}
