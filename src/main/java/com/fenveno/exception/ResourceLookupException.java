/*
 * The caller's message is passed to RuntimeException unchanged, and getCause stays null.
 */
package com.fenveno.exception;

/**
 * Unchecked and message-only.
 */
public class ResourceLookupException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceLookupException(String message) {
		super(message);
	}

}
