package com.fenveno.exception;

/**
 * Checked, raised when no game object has the given id.
 */
public class UnknownGameObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownGameObjectException(long gameObjectId) {
		super("Unknown game object [id=" + gameObjectId + "]");
	}

}
