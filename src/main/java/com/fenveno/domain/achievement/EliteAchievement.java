package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for upgrading a unit to Elite in the shop. Resides in AOF3.
 * 
 */
public class EliteAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = EliteAchievement.class.getSimpleName();

	public EliteAchievement() {
		super("Elite", "Promote a unit to Elite!", "STEAM_ELITE");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
