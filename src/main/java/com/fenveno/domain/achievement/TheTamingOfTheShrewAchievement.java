/*
 * Fixes the name, description and steamId through Achievement, and getProductIds answers with AOF2
 * alone.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class TheTamingOfTheShrewAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = TheTamingOfTheShrewAchievement.class.getSimpleName();
	
	public TheTamingOfTheShrewAchievement() {
		// The steamId is the name in upper case with underscores and a STEAM_ prefix.
		super("The Taming Of The Shrew", "Complete The Demon's Lover campaign!",
				"STEAM_THE_TAMING_OF_THE_SHREW");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF2" };
	}

}
