package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Granted for winning a campaign at difficulty 200 (Impossible) or higher. Resides in AOF3.
 * 
 */
public class DeathSeekerAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = DeathSeekerAchievement.class.getSimpleName();

	public DeathSeekerAchievement() {
		super("Death Seeker", "Complete a campaign on Impossible difficulty!", "STEAM_DEATH_SEEKER");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF3" };
	}

}
