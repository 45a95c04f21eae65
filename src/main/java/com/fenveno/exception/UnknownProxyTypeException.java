/*
 * Unchecked exception whose message is just the unrecognized proxy type string.
 */
package com.fenveno.exception;

public class UnknownProxyTypeException
	extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public UnknownProxyTypeException(String proxyType) {
		super(proxyType);
	}
}
