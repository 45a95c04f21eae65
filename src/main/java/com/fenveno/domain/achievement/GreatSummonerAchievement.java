/*
 * Defines the Great Summoner achievement. It gives the base class a display name, a description
 * and an identifier string, and returns the one product id it belongs to.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for summoning Fiends. Resides in AOF3.
 * 
 */
public class GreatSummonerAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = GreatSummonerAchievement.class.getSimpleName();

	public GreatSummonerAchievement() {
		super("Great Summoner", "Summon Fiends!", "STEAM_GREAT_SUMMONER");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
