package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * The id of a workshop item.
 */
public class SteamPublishedFileID extends SteamNativeHandle {

	public SteamPublishedFileID(long id) {
		super(id);
	}
}
