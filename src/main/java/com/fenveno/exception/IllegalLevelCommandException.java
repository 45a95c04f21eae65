package com.fenveno.exception;

/**
 * Checked. The message names the raw command and the reason; the three-argument form keeps the cause.
 */
public class IllegalLevelCommandException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalLevelCommandException(String command, String message) {
		super("Illegal level command [" + command + "]: " + message);
	}

	public IllegalLevelCommandException(String command, String message, Exception exception) {
		super("Illegal level command [" + command + "]: " + message, exception);
	}

}
