package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for killing an enemy unit of the Pigs race. Resides in AOF3.
 * 
 */
public class BaconAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = BaconAchievement.class.getSimpleName();

	public BaconAchievement() {
		super("Bacon", "Slay an enemy pig!", "STEAM_BACON");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
