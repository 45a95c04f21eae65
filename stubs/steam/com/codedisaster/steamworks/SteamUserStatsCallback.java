package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * User stats callbacks; the stand-in keeps achievements in memory and raises none of them.
 */
public interface SteamUserStatsCallback {

	void onGlobalStatsReceived(long gameId, SteamResult result);

	void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found);

	void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious);

	void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entries, int numEntries);

	void onUserAchievementStored(long gameId, boolean isGroupAchievement, String achievementName, int currentProgress, int maxProgress);

	void onUserStatsReceived(long gameId, SteamID steamId, SteamResult result);

	void onUserStatsStored(long gameId, SteamResult result);

	void onUserStatsUnloaded(SteamID steamId);
}
