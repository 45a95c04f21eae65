package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class NetworkClientInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkClientInitializationException(String message) {
		super(message);
	}

	public NetworkClientInitializationException(String message, Exception exception) {
		super(message, exception);
	}

}
