package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * The handle of one pending workshop item update (see SteamUGC.startItemUpdate).
 */
public class SteamUGCUpdateHandle extends SteamNativeHandle {

	SteamUGCUpdateHandle(long handle) {
		super(handle);
	}
}
