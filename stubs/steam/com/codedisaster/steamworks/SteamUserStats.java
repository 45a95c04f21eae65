package com.codedisaster.steamworks;

import com.fenveno.utils.OperatingSystemHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * User stats interface. Achievements set and cleared are kept, once stored with storeStats, as by
 * the client for the user, in the file "steam-achievements.txt" under the game home (one
 * achievement name a line), so a later run sees them.
 */
public class SteamUserStats {

	private final Set<String> achieved = loadAchieved();

	public SteamUserStats(SteamUserStatsCallback callback) {
	}

	public synchronized void setAchievement(String name) {
		achieved.add(name);
	}

	public synchronized void clearAchievement(String name) {
		achieved.remove(name);
	}

	public synchronized boolean isAchieved(String name, boolean defaultValue) {
		return achieved.contains(name);
	}

	public synchronized boolean storeStats() {
		return saveAchieved(achieved);
	}

	public void dispose() {
	}

	private static File storeFile() {
		return new File(OperatingSystemHelper.getGameHomeFolder() + "steam-achievements.txt");
	}

	private static Set<String> loadAchieved() {
		Set<String> achieved = new TreeSet<>();
		try {
			if (storeFile().isFile()) {
				achieved.addAll(Files.readAllLines(storeFile().toPath()));
			}
		} catch (IOException e) {
			// an unreadable store counts as no achievements
		}
		return achieved;
	}

	private static boolean saveAchieved(Set<String> achieved) {
		try {
			storeFile().getParentFile().mkdirs();
			Files.write(storeFile().toPath(), achieved);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
