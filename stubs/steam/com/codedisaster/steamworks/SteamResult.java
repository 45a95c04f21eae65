package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * The result code handed to callbacks.
 */
public enum SteamResult {
	OK,
	Fail
}
