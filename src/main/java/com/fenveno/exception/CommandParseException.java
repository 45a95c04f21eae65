package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class CommandParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandParseException(String message) {
		super(message);
	}

	public CommandParseException(String message, Exception exception) {
		super(message, exception);
	}

}
