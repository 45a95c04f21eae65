package com.codedisaster.steamworks;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * It acts as a client that is running and logged in: init always succeeds, and the callbacks that
 * the interfaces post are delivered on the next runCallbacks, on the thread that calls it.
 */
public class SteamAPI {

	private static volatile boolean running = false;

	private static final Queue<Runnable> pendingCallbacks = new ConcurrentLinkedQueue<>();

	public static boolean init() throws SteamException {
		running = true;
		return true;
	}

	public static boolean isSteamRunning() {
		return running;
	}

	public static void runCallbacks() {
		Runnable callback;
		while ((callback = pendingCallbacks.poll()) != null) {
			callback.run();
		}
	}

	public static void printDebugInfo(PrintStream stream) {
		stream.println("  Steam client stand-in (no Steam client); workshop items in [" + SteamUGC.storeFolder() + "]");
	}

	public static void shutdown() {
		running = false;
	}

	static void postCallback(Runnable callback) {
		pendingCallbacks.add(callback);
	}
}
