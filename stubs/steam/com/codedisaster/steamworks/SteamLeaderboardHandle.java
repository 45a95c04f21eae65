package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * A leaderboard handle; the stand-in has no leaderboards, so none is ever made.
 */
public class SteamLeaderboardHandle {

	private SteamLeaderboardHandle() {
	}
}
