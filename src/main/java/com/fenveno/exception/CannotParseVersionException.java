package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class CannotParseVersionException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotParseVersionException(String message) {
		super(message);
	}

	public CannotParseVersionException(String message, Exception exception) {
		super(message, exception);
	}

}
