/*
 * Hands Achievement a constant name, description and steamId, and declares AOF3 as the one
 * product.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class VampireDeathAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = VampireDeathAchievement.class.getSimpleName();

	public VampireDeathAchievement() {
		// With these values, toString gives "VampireDeathAchievement Vampire Death
		// [SteamId=STEAM_VAMPIRE_DEATH]".
		super("Vampire Death", "Slay Vladamir the Vampire Lord!", "STEAM_VAMPIRE_DEATH");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
