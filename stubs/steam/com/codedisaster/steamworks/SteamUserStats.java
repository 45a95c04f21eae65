package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * User stats interface. Achievements set and cleared are kept in memory for the life of the
 * process, shared by all instances.
 */
public class SteamUserStats {

	private static final java.util.Set<String> achieved = java.util.concurrent.ConcurrentHashMap.newKeySet();

	public SteamUserStats(SteamUserStatsCallback callback) {
	}

	public void setAchievement(String name) {
		achieved.add(name);
	}

	public void clearAchievement(String name) {
		achieved.remove(name);
	}

	public boolean isAchieved(String name, boolean defaultValue) {
		return achieved.contains(name);
	}

	public void dispose() {
	}
}
