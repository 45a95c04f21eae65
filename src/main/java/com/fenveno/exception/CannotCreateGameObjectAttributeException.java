package com.fenveno.exception;

/**
 * The message names the attribute type, and the cause is kept.
 */
public class CannotCreateGameObjectAttributeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateGameObjectAttributeException(String attributeType, Exception exception) {
		super("Could not create game object attribute type [" + attributeType + "]", exception);
	}

}
