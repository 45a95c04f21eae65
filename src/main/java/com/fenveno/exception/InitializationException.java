package com.fenveno.exception;

/**
 * Unchecked exception for a failure during initialization, with or without any Throwable cause.
 */
public class InitializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InitializationException(String errorMessage, Throwable exception) {
		super(errorMessage, exception);
	}

	public InitializationException(String errorMessage) {
		super(errorMessage);
	}

}
