package com.fenveno.exception;

/**
 * Unchecked. Use the two-argument form to keep the underlying cause.
 */
public class CannotLoadBattleBoardException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotLoadBattleBoardException(String message) {
		super(message);
	}

	public CannotLoadBattleBoardException(String message, Exception exception) {
		super(message, exception);
	}

}
