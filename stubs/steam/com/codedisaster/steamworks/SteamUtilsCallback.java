package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Utils callbacks; the stand-in raises none of them.
 */
public interface SteamUtilsCallback {

	void onSteamShutdown();
}
