/*
 * Fixes the achievement's name, description and steamId in the constructor and reports AOF3 as its
 * only product id.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for exterminating rats. Resides in AOF3.
 * 
 */
public class RatSlayerAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = RatSlayerAchievement.class.getSimpleName();

	public RatSlayerAchievement() {
		super("Rat Extermination", "A cliche, isn't it?", "STEAM_RAT_SLAYER");
	}

	@Override
	public String[] getProductIds() {
		// Built fresh on every call, so editing the returned array changes nothing later.
		return new String[] { "AOF3" };
	}

}
