package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Friends callbacks; the stand-in raises none of them.
 */
public interface SteamFriendsCallback {

	void onAvatarImageLoaded(SteamID steamID, int image, int width, int height);

	void onFriendRichPresenceUpdate(SteamID steamID, int appID);

	void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend);

	void onGameOverlayActivated(boolean active);

	void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect);

	void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange personaChange);

	void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult steamResult);
}
