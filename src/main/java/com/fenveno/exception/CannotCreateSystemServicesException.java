package com.fenveno.exception;

/**
 * The message puts the given class name in brackets, and the cause is kept.
 */
public class CannotCreateSystemServicesException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateSystemServicesException(String systemServicesClassName, Exception exception) {
		super("Could not create system services [" + systemServicesClassName + "]", exception);
	}

}
