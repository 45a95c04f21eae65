/*
 * Callers must catch or declare it, and getCause stays null because only a message is given.
 */
package com.fenveno.exception;

/**
 * Checked and message-only.
 */
public class TeamHandlerInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TeamHandlerInitializationException(String message) {
		super(message);
	}

}
