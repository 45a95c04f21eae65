package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for visiting the shop on Halloween. Resides in AOF3.
 * 
 */
public class HalloweenAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = HalloweenAchievement.class.getSimpleName();

	public HalloweenAchievement() {
		super("Halloween", "Play on Halloween!", "STEAM_HALLOWEEN");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
