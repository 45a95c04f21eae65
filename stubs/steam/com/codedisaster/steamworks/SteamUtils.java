package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Utils interface. There is no real app behind the stand-in, so the app id is 0.
 */
public class SteamUtils {

	public SteamUtils(SteamUtilsCallback callback) {
	}

	public int getAppID() {
		return 0;
	}

	public void dispose() {
	}
}
