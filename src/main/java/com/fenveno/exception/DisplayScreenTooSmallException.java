/*
 * The caller's message is passed to RuntimeException unchanged, and getCause stays null.
 */
package com.fenveno.exception;

/**
 * Unchecked and message-only.
 */
public class DisplayScreenTooSmallException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DisplayScreenTooSmallException(String message) {
		super(message);
	}

}
