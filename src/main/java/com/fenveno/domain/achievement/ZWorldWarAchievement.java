/*
 * Stores constant texts through Achievement and reports AOF2 as the single product id.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

public class ZWorldWarAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = ZWorldWarAchievement.class.getSimpleName();

	public ZWorldWarAchievement() {
		// The name is fixed here, so getName on any instance returns "Z World War".
		super("Z World War", "Zombies attack! Fire at will!", "STEAM_Z_WORLD_WAR");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF2" };
	}

}
