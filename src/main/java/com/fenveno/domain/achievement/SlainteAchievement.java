/*
 * Sets the name "Slainte!", the description and the steamId through Achievement, and names AOF3 as
 * its sole product id.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Drinking achievement. Resides in AOF3.
 * 
 */
public class SlainteAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = SlainteAchievement.class.getSimpleName();

	public SlainteAchievement() {
		super("Slainte!", "Bottoms up!", "STEAM_SLAINTE");
	}

	@Override
	public String[] getProductIds() {
		// Each call returns a new one-element array.
		return new String[] { "AOF3" };
	}

}
