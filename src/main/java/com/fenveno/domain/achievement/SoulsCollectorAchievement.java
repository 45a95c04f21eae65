/*
 * Hands a fixed name, description and steamId to Achievement and ties itself to product AOF3 only.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class SoulsCollectorAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = SoulsCollectorAchievement.class.getSimpleName();

	public SoulsCollectorAchievement() {
		// The steamId here is STEAM_SOUL_COLLECTOR, which differs in wording from the display
		// name.
		super("Souls Collector", "Defeat Soul Collector!", "STEAM_SOUL_COLLECTOR");
	}
	
	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
