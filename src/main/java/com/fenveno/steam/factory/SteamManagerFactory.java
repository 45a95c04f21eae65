/*
 * Builds one SteamManager lazily by reflection from a class name that setSteamManagerClass must
 * store before the first getInstance call; later calls return the cached object, even if the name
 * is changed.
 */
package com.fenveno.steam.factory;

import java.lang.reflect.Constructor;

import com.fenveno.exception.CannotCreateSystemServicesException;
import com.fenveno.steam.manager.base.SteamManager;

public class SteamManagerFactory {

	private static String steamManagerClassName;

	private static SteamManager steamManager;

	public static final void setSteamManagerClass(String steamManagerClassName) {
		SteamManagerFactory.steamManagerClassName = steamManagerClassName;
	}

	/**
	 * Uses the public no-argument constructor; a null or unknown name or a failing constructor
	 * surfaces as CannotCreateSystemServicesException.
	 */
	private final static SteamManager getSteamManagerInstance(String steamManagerClassName) {
		SteamManager steamManager = null;
        try {
        	Class<?> clazz = Class.forName(steamManagerClassName);
        	Constructor<?> ctor = clazz.getConstructor();
        	steamManager = (SteamManager)ctor.newInstance();
        } catch (Exception e) {
            throw new CannotCreateSystemServicesException(steamManagerClassName, e);
        }
        return steamManager;
	}

    public final static SteamManager getInstance() {
        /** On utilise un singleton */
        if (steamManager == null) {
        	steamManager = getSteamManagerInstance(steamManagerClassName);
        }
        return steamManager;
    }
}
