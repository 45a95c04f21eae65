/*
 * Controller action event carrying a free-form reason string next to the event id.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class ShutdownControllerActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Two predefined reason values; the constructor takes any string, so a reason may also be
	 * neither of these or null.
	 */
	public static final String EXIT_BATTLE = "Exit-Battle";
	public static final String END_BATTLE = "End-Battle";
	
	private final String _reason;
	
	public ShutdownControllerActionEvent(final String id, final String reason) {
		super(id);
		_reason = reason;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", reason=" + _reason + "]";
	}

	public String getReason() {
		return _reason;
	}
	
}
