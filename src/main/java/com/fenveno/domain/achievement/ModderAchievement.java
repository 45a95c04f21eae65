/*
 * Defines the Modder achievement. It hands the base class a display name, a description and an
 * identifier string, and returns the one product id it belongs to.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for uploading a workshop item. Resides in AOF3.
 * 
 */
public class ModderAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = ModderAchievement.class.getSimpleName();

	public ModderAchievement() {
		super("Modder", "Upload a mod to the Steam Workshop!", "STEAM_MODDER");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
