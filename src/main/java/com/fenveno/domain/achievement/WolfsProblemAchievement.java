package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * This achievement is granted for helping farmers to get rid of wolves. Resides in AOF1.
 * 
 */
public class WolfsProblemAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	/**
	 * TYPE equals the simple class name, so passing it to AchievementFactory.createAchievement
	 * yields a new instance of this achievement.
	 */
	public static final String TYPE = WolfsProblemAchievement.class.getSimpleName();

	public WolfsProblemAchievement() {
		super("Wolf's Problem", "You have helped farmers to get rid of wolves!", "STEAM_WOLFS_PROBLEM");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF1" };
	}

}
