/*
 * Gives Achievement constant texts and reports AOF2 as its single product id.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class SummerSaleAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = SummerSaleAchievement.class.getSimpleName();

	public SummerSaleAchievement() {
		// The constructor takes no arguments, so every instance carries identical texts.
		super("Summer Sale!", "Play during Summer Sale!", "STEAM_SUMMER_SALE");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF2" };
	}
	
}
