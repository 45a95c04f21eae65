package com.fenveno.exception;

/**
 * Checked. Use the two-argument form to keep the underlying cause.
 */
public class CannotRestoreTeamObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotRestoreTeamObjectException(String message) {
		super(message);
	}

	public CannotRestoreTeamObjectException(String message, Exception exception) {
		super(message, exception);
	}

}
