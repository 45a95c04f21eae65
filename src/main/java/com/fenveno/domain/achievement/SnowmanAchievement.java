/*
 * Constructed with fixed texts handed to Achievement, its product list is just AOF1, returned as a
 * fresh array each time.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Discover an ancient tribe of snowmen. Resides in AOF1.
 * 
 */
public class SnowmanAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	/**
	 * Evaluates to "SnowmanAchievement" when the class loads.
	 */
	public static final String TYPE = SnowmanAchievement.class.getSimpleName();

	public SnowmanAchievement() {
		super("Snowman", "Discover an ancient tribe of Snowmen!", "STEAM_SNOWMAN");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF1" };
	}

}
