package com.fenveno.exception;

/**
 * The message puts the given class name in brackets, and the cause is kept.
 */
public class CannotCreateSoundClipFactoryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateSoundClipFactoryException(String soundClipFactoryClassName, Exception exception) {
		super("Could not create sound clip factory [" + soundClipFactoryClassName + "]", exception);
	}

}
