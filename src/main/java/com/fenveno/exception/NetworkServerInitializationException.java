package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class NetworkServerInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkServerInitializationException(String message) {
		super(message);
	}

	public NetworkServerInitializationException(String message, Exception exception) {
		super(message, exception);
	}

}
