package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted when a Goblin detonates or nukes. Resides in AOF3.
 * 
 */
public class KBoomAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = KBoomAchievement.class.getSimpleName();

	public KBoomAchievement() {
		super("K-Boom!", "Blow things up with Goblins!", "STEAM_KBOOM");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
