/*
 * Defines the Good Shave achievement. It passes a display name, a description and an identifier
 * string to the base class, and reports the one product id it belongs to.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for equipping the Razor Edge. Resides in AOF3.
 * 
 */
public class GoodShaveAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = GoodShaveAchievement.class.getSimpleName();

	public GoodShaveAchievement() {
		super("Good Shave", "Equip the Razor Edge!", "STEAM_GOOD_SHAVE");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
