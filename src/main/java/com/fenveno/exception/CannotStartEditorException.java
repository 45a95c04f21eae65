package com.fenveno.exception;

/**
 * Unchecked exception raised when the editor cannot start, with or without a chained cause.
 */
public class CannotStartEditorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotStartEditorException(String message, Exception exception) {
		super(message, exception);
	}

	public CannotStartEditorException(String message) {
		super(message);
	}

}
