/*
 * Reports a battle board that could not be saved; the message and cause go unchanged to
 * RuntimeException.
 */
package com.fenveno.exception;

/**
 * Unchecked. The cause is kept.
 */
public class CannotSaveBattleBoardException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotSaveBattleBoardException(String message, Exception exception) {
		super(message, exception);
	}

}
