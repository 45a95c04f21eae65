package com.fenveno.exception;

/**
 * Unchecked exception for a battle board that could not be generated, with or without a cause.
 */
public class CannotGenerateBattleBoardException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotGenerateBattleBoardException(String message, Exception exception) {
		super(message, exception);
	}

	public CannotGenerateBattleBoardException(String message) {
		super(message);
	}

}
