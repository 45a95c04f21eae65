package com.fenveno.exception;

/**
 * Unchecked. Use the two-argument form to keep the underlying cause.
 */
public class ChangeDisplayModeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ChangeDisplayModeException(String message) {
		super(message);
	}

	public ChangeDisplayModeException(String message, Exception exception) {
		super(message, exception);
	}

}
