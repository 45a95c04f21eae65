package com.fenveno.exception;

/**
 * Unchecked exception whose message names the achievement type that failed, with the cause
 * chained.
 */
public class CannotCreateAchievementException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateAchievementException(String type, Throwable t) {
		super("Could not create achievement type [" + type + "]", t);
	}

}
