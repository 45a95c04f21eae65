package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Apps interface; the game only creates and disposes it.
 */
public class SteamApps {

	public void dispose() {
	}
}
