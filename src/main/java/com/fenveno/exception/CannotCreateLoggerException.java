package com.fenveno.exception;

/**
 * The message puts the given class name in brackets, and the cause is kept.
 */
public class CannotCreateLoggerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateLoggerException(String loggerClassName, Exception exception) {
		super("Could not create logger [" + loggerClassName + "]", exception);
	}

}
