package com.fenveno.exception;

/**
 * Unchecked, raised by proxy methods that cannot be called over the network.
 */
public class NoRemoteInvocationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoRemoteInvocationException(String message) {
		super(message);
	}

}
