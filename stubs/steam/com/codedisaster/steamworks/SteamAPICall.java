package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * The handle of an asynchronous call, whose result comes through a callback; 0 when the call
 * could not be dispatched.
 */
public class SteamAPICall extends SteamNativeHandle {

	SteamAPICall(long handle) {
		super(handle);
	}

	public boolean isValid() {
		return handle != 0;
	}
}
