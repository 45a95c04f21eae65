package com.fenveno.exception;

/**
 * Unchecked exception that puts the given class name in brackets in its message and chains the
 * cause.
 */
public class CannotCreateTestManagerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateTestManagerException(String soundClipFactoryClassName, Exception exception) {
		super("Could not create animationWorker [" + soundClipFactoryClassName + "]", exception);
	}

}
