package com.fenveno.exception;

/**
 * Unchecked exception carrying a message about an unrecognized environment type.
 */
public class UnknownEnvironmentTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnknownEnvironmentTypeException(String message) {
		super(message);
	}

}
