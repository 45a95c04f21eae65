package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Achievement is granted upon reading the whole game guide. Resides in AOF1, AOF2 and AOF3.
 * 
 */
public class ScholarAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = ScholarAchievement.class.getSimpleName();

	public ScholarAchievement() {
		super("Scholar", "Read the whole game guide!", "STEAM_SCHOLAR");
	}

	@Override
	public String[] getProductIds() {
		// Listed in three products, so this achievement exists in AOF1, AOF2 and AOF3 alike.
		return new String[] { "AOF1", "AOF2", "AOF3" };
	}

}
