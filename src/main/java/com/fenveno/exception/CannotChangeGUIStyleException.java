package com.fenveno.exception;

/**
 * Unchecked; it can be thrown from a Swing runnable. The cause is kept.
 */
public class CannotChangeGUIStyleException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotChangeGUIStyleException(String message, Exception exception) {
		super(message, exception);
	}

}
