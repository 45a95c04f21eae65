package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted when a unit becomes a Coward in battle. Resides in AOF3.
 * 
 */
public class CowardAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = CowardAchievement.class.getSimpleName();

	public CowardAchievement() {
		super("Coward", "One of your units turned coward!", "STEAM_COWARD");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
