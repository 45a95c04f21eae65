package com.fenveno.exception;

/**
 * Unchecked. Use the two-argument form to keep the underlying cause.
 */
public class CompressionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CompressionException(String message) {
		super(message);
	}

	public CompressionException(String message, Exception exception) {
		super(message, exception);
	}

}
