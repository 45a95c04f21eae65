/*
 * Checked exception for a failure while building a values map, carrying only a message.
 */
package com.fenveno.exception;

public class ValuesMapCreationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ValuesMapCreationException(String message) {
		super(message);
	}
}
