package com.fenveno.exception;

/**
 * A SteamManagerException, so updateWorkshopItem callers handle it with the other Steam failures.
 */
public class CannotUpdateWorkshopItemException extends SteamManagerException {

	private static final long serialVersionUID = 1L;

	public CannotUpdateWorkshopItemException(String message) {
		super(message);
	}

}
