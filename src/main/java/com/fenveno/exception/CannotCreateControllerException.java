package com.fenveno.exception;

/**
 * The message puts the given class name in brackets, and the cause is kept.
 */
public class CannotCreateControllerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateControllerException(String controllerClassName, Exception exception) {
		super("Could not create controller [" + controllerClassName + "]", exception);
	}

}
