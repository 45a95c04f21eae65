/*
 * Gives Achievement fixed texts and ties the achievement to product AOF3 alone, returned in a new
 * array each call.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Summon Witches' Cauldron. Resides in AOF3.
 * 
 */
public class WitchSoupAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	/**
	 * Equals "WitchSoupAchievement", the simple class name.
	 */
	public static final String TYPE = WitchSoupAchievement.class.getSimpleName();

	public WitchSoupAchievement() {
		super("Witch Soup", "Summon Witches' Cauldron!", "STEAM_WITCH_SOUP");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
