package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * A user id; the stand-in has one fixed local user.
 */
public class SteamID extends SteamNativeHandle {

	SteamID(long accountId) {
		super(accountId);
	}

	public int getAccountID() {
		return (int) handle;
	}
}
