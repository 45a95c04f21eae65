package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for raising a Bone Dragon with Raise Dead. Resides in AOF3.
 * 
 */
public class BonniesAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = BonniesAchievement.class.getSimpleName();

	public BonniesAchievement() {
		super("Bonnies", "Raise a Bone Dragon!", "STEAM_BONNIES");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
