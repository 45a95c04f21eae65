/*
 * Supplies fixed texts to Achievement, and getProductIds lists AOF4 as the one product.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class SeaPeopleAchievement extends Achievement {

	/**
	 * Keeping this constant lets earlier serialized instances still deserialize after compatible
	 * edits.
	 */
	private static final long serialVersionUID = 1L;
	public static final String TYPE = SeaPeopleAchievement.class.getSimpleName();

	public SeaPeopleAchievement() {
		super("Sea People", "Make friends with Deep Sea folk!", "STEAM_SEA_PEOPLE");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF4" };
	}
	
}
