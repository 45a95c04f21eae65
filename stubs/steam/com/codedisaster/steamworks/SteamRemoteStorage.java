package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Holds the workshop file type and visibility values.
 */
public class SteamRemoteStorage {

	public enum WorkshopFileType {
		Community
	}

	public enum PublishedFileVisibility {
		Private
	}

	private SteamRemoteStorage() {
	}
}
