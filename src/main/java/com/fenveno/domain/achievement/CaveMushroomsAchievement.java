/*
 * Defines the Cave Mushrooms achievement: the constructor gives Achievement a title, a description
 * and a third identifier, and getProductIds limits it to AOF3.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for eating a Cave Mushroom. Resides in AOF3.
 * 
 */
public class CaveMushroomsAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = CaveMushroomsAchievement.class.getSimpleName();

	public CaveMushroomsAchievement() {
		super("Cave Mushrooms", "Eat a Cave Mushroom!", "STEAM_CAVE_MUSHROOMS");
	}

	@Override
	public String[] getProductIds() {
		// Builds a new array on every call, so a caller that changes it does not affect later
		// results.
		return new String[] { "AOF3" };
	}

}
