/*
 * Holds only the id passed to InteractionEvent; its single override makes isReturnable report
 * false, and all other behaviour comes from the base class.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

public class ShutdownControllerInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;
	
	public ShutdownControllerInteractionEvent(String id) {
		super(id);
	}

	@Override
	public boolean isReturnable() {
		return false;
	}
	
}
