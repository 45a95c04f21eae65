/*
 * An abstract serializable base holds a name, a description and a steamId, which the constructor
 * sets once and the getters read. Each subclass adds its product ids, and toString joins the class
 * name, the name and the steamId.
 */
package com.fenveno.domain.achievement.base;

import java.io.Serializable;

/**
 * Base class for achievable items.
 * 
 */
abstract public class Achievement implements Serializable {

	private static final long serialVersionUID = -5370481092408253249L;
	private final String _name;
	private final String _description;
	private final String _steamId;

	/**
	 * The arguments are stored as given, with no null or empty check.
	 */
	public Achievement(String name, String description, String steamId) {
		_name = name;
		_description = description;
		_steamId = steamId;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}
	
	public String getSteamId() {
		return _steamId;
	}

	@Override
	public String toString() {
		// For RatSlayerAchievement this yields "RatSlayerAchievement Rat Extermination
		// [SteamId=STEAM_RAT_SLAYER]".
		return getClass().getSimpleName() + " " + _name + " [SteamId=" + _steamId + "]";
	}

	/**
	 * Each subclass shown returns a new array holding one to three ids.
	 */
	public abstract String[] getProductIds();

}
