/*
 * The caller's message reaches RuntimeException unchanged, and because no cause is attached,
 * getCause returns null.
 */
package com.fenveno.exception;

/**
 * Unchecked and message-only.
 */
public class UnknownPermanentWoundAttributeTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnknownPermanentWoundAttributeTypeException(String message) {
		super(message);
	}

}
