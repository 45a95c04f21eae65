package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * User interface: one fixed local user, account id 1.
 */
public class SteamUser {

	public SteamUser(SteamUserCallback callback) {
	}

	public SteamID getSteamID() {
		return new SteamID(1);
	}

	public void dispose() {
	}
}
