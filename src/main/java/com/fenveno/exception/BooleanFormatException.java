package com.fenveno.exception;

/**
 * Unchecked exception for bad boolean text; one constructor also wraps an underlying cause.
 */
public class BooleanFormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BooleanFormatException(String message) {
		super(message);
	}

	public BooleanFormatException(String message, Exception exception) {
		super(message, exception);
	}

}
