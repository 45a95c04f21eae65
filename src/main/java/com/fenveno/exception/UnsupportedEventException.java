/*
 * Checked exception naming a game event that cannot be handled, so callers must catch or declare
 * it.
 */
package com.fenveno.exception;

import com.fenveno.event.base.GameEvent;

public class UnsupportedEventException
	extends Exception {
	
	private static final long serialVersionUID = 1L;

	public UnsupportedEventException(GameEvent event) {
		super("Unsupported Event [event=" + event + "]");
	}
	
	/**
	 * The extra text follows the bracketed event. For example, message "x" gives "Unsupported
	 * Event [event=<event>]: x".
	 */
	public UnsupportedEventException(GameEvent event, String message) {
		super("Unsupported Event [event=" + event + "]: " + message);
	}
}
