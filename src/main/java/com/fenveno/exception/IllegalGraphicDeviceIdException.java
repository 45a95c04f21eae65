/*
 * The caller's message reaches RuntimeException unchanged, and no cause is attached, so getCause
 * returns null.
 */
package com.fenveno.exception;

/**
 * Unchecked and message-only.
 */
public class IllegalGraphicDeviceIdException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalGraphicDeviceIdException(String message) {
		super(message);
	}

}
