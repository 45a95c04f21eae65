package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class EngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public EngineException(String message) {
		super(message);
	}

	public EngineException(String message, Exception exception) {
		super(message, exception);
	}

}
