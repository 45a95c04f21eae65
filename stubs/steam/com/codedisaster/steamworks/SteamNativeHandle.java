package com.codedisaster.steamworks;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Base of the handle and id types: a number, compared by value.
 */
public abstract class SteamNativeHandle {

	final long handle;

	SteamNativeHandle(long handle) {
		this.handle = handle;
	}

	public static <T extends SteamNativeHandle> long getNativeHandle(T steamNativeHandle) {
		return steamNativeHandle.handle;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(handle);
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass() && ((SteamNativeHandle) other).handle == handle;
	}

	@Override
	public String toString() {
		return Long.toHexString(handle);
	}
}
