/*
 * Reports a configuration that could not be saved; the message and cause go unchanged to
 * RuntimeException.
 */
package com.fenveno.exception;

/**
 * Unchecked. The cause is kept.
 */
public class CannotSaveConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotSaveConfigurationException(String message, Exception exception) {
		super(message, exception);
	}

}
