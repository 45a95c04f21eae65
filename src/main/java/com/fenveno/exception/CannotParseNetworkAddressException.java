package com.fenveno.exception;

/**
 * Checked; the message alone says what could not be parsed.
 */
public class CannotParseNetworkAddressException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotParseNetworkAddressException(String message) {
		super(message);
	}

}
