package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Raised when the client cannot be reached; the stand-in never raises it.
 */
public class SteamException extends Exception {

	private static final long serialVersionUID = 1L;

	public SteamException(String message) {
		super(message);
	}
}
