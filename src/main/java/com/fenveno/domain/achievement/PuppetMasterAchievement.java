package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for taking control of an enemy unit by a spell. Resides in AOF3.
 * 
 */
public class PuppetMasterAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = PuppetMasterAchievement.class.getSimpleName();

	public PuppetMasterAchievement() {
		super("Puppet Master", "Take control of an enemy unit!", "STEAM_PUPPET_MASTER");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
