package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Workshop callbacks. The stand-in raises onCreateItem, onSubmitItemUpdate and onSubscribeItem
 * from SteamAPI.runCallbacks, after the matching SteamUGC call.
 */
public interface SteamUGCCallback {

	void onCreateItem(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult steamResult);

	void onSubmitItemUpdate(boolean needsToAcceptWLA, SteamResult steamResult);

	void onDownloadItemResult(int appID, SteamPublishedFileID publishedFileID, SteamResult steamResult);

	void onGetUserItemVote(SteamPublishedFileID publishedFileID, boolean wasVotedUp, boolean wasVotedDown, boolean wasVoteSkipped, SteamResult steamResult);

	void onRequestUGCDetails(SteamUGCDetails details, SteamResult steamResult);

	void onSetUserItemVote(SteamPublishedFileID publishedFileID, boolean voteUp, SteamResult steamResult);

	void onStartPlaytimeTracking(SteamResult steamResult);

	void onStopPlaytimeTracking(SteamResult steamResult);

	void onStopPlaytimeTrackingForAllItems(SteamResult steamResult);

	void onSubscribeItem(SteamPublishedFileID publishedFileID, SteamResult steamResult);

	void onUGCQueryCompleted(SteamUGCQuery query, int numResultsReturned, int totalMatchingResults, boolean isCachedData, SteamResult steamResult);

	void onUnsubscribeItem(SteamPublishedFileID publishedFileID, SteamResult steamResult);

	void onUserFavoriteItemsListChanged(SteamPublishedFileID publishedFileID, boolean wasAddRequest, SteamResult result);
}
