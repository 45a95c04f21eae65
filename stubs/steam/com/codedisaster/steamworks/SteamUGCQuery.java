package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * A workshop query handle; the stand-in answers no queries, so none is ever made.
 */
public class SteamUGCQuery {

	private SteamUGCQuery() {
	}
}
