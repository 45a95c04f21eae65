package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

/**
 * Request to show the player menu; it carries only the id.
 */
public class ShowPlayerMenuActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	public ShowPlayerMenuActionEvent(final String id) {
		super(id);
	}

}
