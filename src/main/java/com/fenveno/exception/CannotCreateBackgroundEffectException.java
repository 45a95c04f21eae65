package com.fenveno.exception;

/**
 * Unchecked exception for a background effect that could not be built, with or without a chained
 * cause.
 */
public class CannotCreateBackgroundEffectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateBackgroundEffectException(String message, Exception exception) {
		super(message, exception);
	}

	public CannotCreateBackgroundEffectException(String message) {
		super(message);
	}

}
