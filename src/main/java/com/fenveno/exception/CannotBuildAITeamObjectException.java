package com.fenveno.exception;

/**
 * Checked; the message says why no AI team could be built.
 */
public class CannotBuildAITeamObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotBuildAITeamObjectException(String message) {
		super(message);
	}

}
