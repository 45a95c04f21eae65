/*
 * Reports a failed remote method call; the message and cause go unchanged to the RuntimeException
 * constructor.
 */
package com.fenveno.exception;

/**
 * Unchecked. The cause is kept.
 */
public class CannotExecuteRemoteMethodException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotExecuteRemoteMethodException(String message, Exception exception) {
		super(message, exception);
	}

}
