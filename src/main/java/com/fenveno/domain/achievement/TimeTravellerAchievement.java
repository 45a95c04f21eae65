/*
 * Passes constant texts to Achievement and lists AOF1 as the only product, in a new array per
 * call.
 */
package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Time travelling achievement. Resides in AOF1.
 * 
 */
public class TimeTravellerAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	/**
	 * Resolves to "TimeTravellerAchievement", the simple class name, not the display name.
	 */
	public static final String TYPE = TimeTravellerAchievement.class.getSimpleName();

	public TimeTravellerAchievement() {
		super("Time Traveller", "Time is just another dimension!", "STEAM_TIME_TRAVELLER");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF1" };
	}

}
