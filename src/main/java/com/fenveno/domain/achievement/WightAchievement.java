/*
 * Passes a constant name, description and steamId to Achievement, and its product list holds only
 * AOF1.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Become a Wight. Resides in AOF1.
 * 
 */
public class WightAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = WightAchievement.class.getSimpleName();

	public WightAchievement() {
		super("Wight", "Become a dreadful Wight!", "STEAM_WIGHT");
	}

	@Override
	public String[] getProductIds() {
		// A new array on each call, so callers may change it freely.
		return new String[] { "AOF1" };
	}

}
