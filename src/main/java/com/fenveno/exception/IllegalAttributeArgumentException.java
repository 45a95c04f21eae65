package com.fenveno.exception;

/**
 * Unchecked. The message names the attribute type and its arguments (null when there were none), and the cause is kept.
 */
public class IllegalAttributeArgumentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalAttributeArgumentException(String attributeType, String[] args, Exception exception) {
		super("Illegal arguments " + java.util.Arrays.toString(args) + " for attribute type [" + attributeType + "]", exception);
	}

}
