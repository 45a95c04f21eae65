package com.fenveno.exception;

/**
 * Unchecked and message-only; raised for a misconfigured setting.
 */
public class ConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

}
