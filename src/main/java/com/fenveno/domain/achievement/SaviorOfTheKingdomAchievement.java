/*
 * Passes a fixed name, description and steamId to Achievement and ties the achievement to product
 * AOF1 alone.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class SaviorOfTheKingdomAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	/**
	 * Equals the simple class name "SaviorOfTheKingdomAchievement" and follows any rename of the
	 * class.
	 */
	public static final String TYPE = SaviorOfTheKingdomAchievement.class.getSimpleName();

	public SaviorOfTheKingdomAchievement() {
		super("Savior of the Kingdom", "Complete The Tale of Sir Edward campaign!", "STEAM_SAVIOR_OF_THE_KINGDOM");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF1" };
	}
	
}
