package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * User callbacks; the stand-in raises none of them (no purchases, no ticket checks).
 */
public interface SteamUserCallback {

	void onMicroTxnAuthorization(int appId, long orderId, boolean authorized);

	void onValidateAuthTicket(SteamID steamId, SteamAuth.AuthSessionResponse authSessionResponse, SteamID ownerSteamId);
}
