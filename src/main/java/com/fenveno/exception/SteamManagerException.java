package com.fenveno.exception;

/**
 * Checked; the base of the Steam manager failures. Use the two-argument form to keep the underlying cause.
 */
public class SteamManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SteamManagerException(String message) {
		super(message);
	}

	public SteamManagerException(String message, Exception exception) {
		super(message, exception);
	}

}
