package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted when a Disintegration spell turns a unit to dust. Resides in AOF3.
 * 
 */
public class AshesToAshesAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = AshesToAshesAchievement.class.getSimpleName();

	public AshesToAshesAchievement() {
		super("Ashes to Ashes", "Disintegrate an enemy!", "STEAM_ASHES_TO_ASHES");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
