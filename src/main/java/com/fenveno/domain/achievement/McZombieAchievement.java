/*
 * Defines the McZombie achievement. It gives the base class a display name, a description and an
 * identifier string, and returns the one product id it belongs to.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for consuming a corpse. Resides in AOF3.
 * 
 */
public class McZombieAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = McZombieAchievement.class.getSimpleName();

	public McZombieAchievement() {
		super("McZombie", "Consume a corpse!", "STEAM_MCZOMBIE");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
