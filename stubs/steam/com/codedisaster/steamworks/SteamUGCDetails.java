package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Workshop item details; the stand-in answers no detail queries, so none is ever made.
 */
public class SteamUGCDetails {

	private SteamUGCDetails() {
	}
}
