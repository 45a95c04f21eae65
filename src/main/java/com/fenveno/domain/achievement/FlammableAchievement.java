package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted when a detonated explosive barrel kills units. Resides in AOF3.
 * 
 */
public class FlammableAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = FlammableAchievement.class.getSimpleName();

	public FlammableAchievement() {
		super("Flammable", "Kill enemies with an explosive barrel!", "STEAM_FLAMMABLE");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
