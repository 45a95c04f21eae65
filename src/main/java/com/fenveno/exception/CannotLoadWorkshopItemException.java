package com.fenveno.exception;

/**
 * A SteamManagerException, so it passes through the Steam manager methods. Use the two-argument form to keep the underlying cause.
 */
public class CannotLoadWorkshopItemException extends SteamManagerException {

	private static final long serialVersionUID = 1L;

	public CannotLoadWorkshopItemException(String message) {
		super(message);
	}

	public CannotLoadWorkshopItemException(String message, Exception exception) {
		super(message, exception);
	}

}
