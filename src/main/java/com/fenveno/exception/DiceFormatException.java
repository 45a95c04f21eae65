package com.fenveno.exception;

/**
 * Unchecked exception for malformed dice text, optionally chaining the cause.
 */
public class DiceFormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DiceFormatException(String message, Exception exception) {
		super(message, exception);
	}

	public DiceFormatException(String message) {
		super(message);
	}

}
