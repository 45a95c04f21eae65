package com.fenveno.exception;

/**
 * A SteamManagerException, so createWorkshopItem callers handle it with the other Steam failures.
 */
public class CannotCreateWorkshopItemException extends SteamManagerException {

	private static final long serialVersionUID = 1L;

	public CannotCreateWorkshopItemException(String message) {
		super(message);
	}

	public CannotCreateWorkshopItemException(String message, Exception exception) {
		super(message, exception);
	}

}
