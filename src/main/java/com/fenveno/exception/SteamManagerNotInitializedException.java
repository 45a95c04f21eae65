package com.fenveno.exception;

/**
 * A SteamManagerException raised when Steam is enabled but the manager has not been initialized.
 */
public class SteamManagerNotInitializedException extends SteamManagerException {

	private static final long serialVersionUID = 1L;

	public SteamManagerNotInitializedException(String message) {
		super(message);
	}

}
