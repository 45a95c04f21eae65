package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted when a Mimic reveals itself on death. Resides in AOF3.
 * 
 */
public class MimicAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = MimicAchievement.class.getSimpleName();

	public MimicAchievement() {
		super("Mimic", "Uncover a Mimic!", "STEAM_MIMIC");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
