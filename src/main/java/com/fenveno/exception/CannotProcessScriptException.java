package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class CannotProcessScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotProcessScriptException(String message) {
		super(message);
	}

	public CannotProcessScriptException(String message, Exception exception) {
		super(message, exception);
	}

}
