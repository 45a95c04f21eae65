package com.fenveno.exception;

/**
 * Unchecked exception for a location object that could not be built, optionally chaining the
 * cause.
 */
public class CannotCreateLocationObjectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateLocationObjectException(String message, Exception exception) {
		super(message, exception);
	}

	public CannotCreateLocationObjectException(String message) {
		super(message);
	}

}
