package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class ControllerConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ControllerConnectionException(String message) {
		super(message);
	}

	public ControllerConnectionException(String message, Exception exception) {
		super(message, exception);
	}

}
