package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for having five or more Ivies in the campaign team. Resides in AOF3.
 * 
 */
public class GardenerAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = GardenerAchievement.class.getSimpleName();

	public GardenerAchievement() {
		super("Gardener", "Lead five Ivies in your team!", "STEAM_GARDENER");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
