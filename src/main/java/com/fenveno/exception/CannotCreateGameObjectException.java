package com.fenveno.exception;

/**
 * Unchecked. The message names the game object type; any Throwable is kept as the cause.
 */
public class CannotCreateGameObjectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateGameObjectException(String gameObjectType, Throwable t) {
		super("Could not create game object type [" + gameObjectType + "]", t);
	}

}
