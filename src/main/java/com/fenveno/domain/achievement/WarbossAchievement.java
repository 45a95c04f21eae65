/*
 * Fixes its texts through Achievement and answers getProductIds with AOF2 only.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class WarbossAchievement extends Achievement {

	/**
	 * A constant value keeps serialized forms readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	public static final String TYPE = WarbossAchievement.class.getSimpleName();

	public WarbossAchievement() {
		super("Warboss", "Complete The Horde campaign!", "STEAM_WARBOSS");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF2" };
	}

}
