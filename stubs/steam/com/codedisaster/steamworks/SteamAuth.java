package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Holds the auth session answer type; the stand-in validates no tickets, so it has no values.
 */
public class SteamAuth {

	public enum AuthSessionResponse {
	}

	private SteamAuth() {
	}
}
