/*
 * Stores a fixed name, description and steamId through Achievement, and its products are AOF1
 * alone.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class UndeadMinionAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = UndeadMinionAchievement.class.getSimpleName();

	public UndeadMinionAchievement() {
		super("Undead Minion", "Raise an Undead minion!", "STEAM_UNDEAD_MINION");
	}

	@Override
	public String[] getProductIds() {
		// A fresh array on each call, of length one.
		return new String[] { "AOF1" };
	}

}
