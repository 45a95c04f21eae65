package com.fenveno.exception;

/**
 * Checked. The one-argument form takes the whole message; the two-argument form names the text resource and keeps the cause.
 */
public class CannotLoadTextException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotLoadTextException(String message) {
		super(message);
	}

	public CannotLoadTextException(String textResource, Exception exception) {
		super("Could not load text [" + textResource + "]", exception);
	}

}
