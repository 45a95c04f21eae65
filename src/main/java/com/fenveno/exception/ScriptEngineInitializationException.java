/*
 * The caller's message reaches RuntimeException unchanged, and no cause is attached, so getCause
 * returns null.
 */
package com.fenveno.exception;

/**
 * Unchecked and message-only.
 */
public class ScriptEngineInitializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ScriptEngineInitializationException(String message) {
		super(message);
	}

}
