package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted when a hero receives the Purple Heart. Resides in AOF3.
 * 
 */
public class PurpleHeartAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = PurpleHeartAchievement.class.getSimpleName();

	public PurpleHeartAchievement() {
		super("Purple Heart", "Your hero received the Purple Heart!", "STEAM_PURPLE_HEART");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
