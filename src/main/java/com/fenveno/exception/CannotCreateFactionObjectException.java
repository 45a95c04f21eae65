package com.fenveno.exception;

/**
 * Unchecked. Use the two-argument form to keep the underlying cause.
 */
public class CannotCreateFactionObjectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateFactionObjectException(String message) {
		super(message);
	}

	public CannotCreateFactionObjectException(String message, Exception exception) {
		super(message, exception);
	}

}
