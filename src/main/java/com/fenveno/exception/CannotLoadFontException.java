package com.fenveno.exception;

/**
 * Checked. The message names the font resource, and the cause is kept.
 */
public class CannotLoadFontException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotLoadFontException(String fontResource, Exception exception) {
		super("Could not load font [" + fontResource + "]", exception);
	}

}
