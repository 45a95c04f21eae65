package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Friends interface. There is no overlay, so opening a web page in it does nothing.
 */
public class SteamFriends {

	public enum PersonaChange {
	}

	public SteamFriends(SteamFriendsCallback callback) {
	}

	public void activateGameOverlayToWebPage(String url) {
	}

	public void dispose() {
	}
}
