package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * A leaderboard entries handle; the stand-in has no leaderboards, so none is ever made.
 */
public class SteamLeaderboardEntriesHandle {

	private SteamLeaderboardEntriesHandle() {
	}
}
