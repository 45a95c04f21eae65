/*
 * Checked exception naming a menu option id that cannot be handled, optionally together with the
 * game event involved.
 */
package com.fenveno.exception;

import com.fenveno.event.base.GameEvent;

public class UnsupportedMenuOptionException
	extends Exception {
	
	private static final long serialVersionUID = 1L;

	public UnsupportedMenuOptionException(String menuOptionId, GameEvent event) {
		super("Unsuppored MenuOption [option=" + menuOptionId + ", event=" + event + "]");
	}
	
	/**
	 * Used when no event is at hand, so the message holds only the option id.
	 */
	public UnsupportedMenuOptionException(String menuOptionId) {
		super("Unsuppored MenuOption [option=" + menuOptionId + "]");
	}
}
