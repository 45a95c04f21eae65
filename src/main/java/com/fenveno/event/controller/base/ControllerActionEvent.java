package com.fenveno.event.controller.base;

import com.fenveno.event.base.GameEvent;

/**
 * ControllerAction events represents actions that all interactions with player or information that
 * we must send to the player 
 *
 */
public abstract class ControllerActionEvent extends GameEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Public Constructor.
	 * 
	 * @param id the event id
	 */
	public ControllerActionEvent(String id) {
		super(id);
	}

	/**
	 * Controller actions default to returnable; flow events and some interaction events override
	 * this to return false.
	 */
	public boolean isReturnable() {
		return true;
	}
}
