package com.fenveno.domain.achievement;

import com.fenveno.domain.achievement.base.Achievement;

/**
 * Achievement is granted upon acuiring 10'000 gold coins. Resides in AOF1, AOF2 and AOF3.
 * 
 */
public class TreasurerAchievement extends Achievement {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = TreasurerAchievement.class.getSimpleName();
	/**
	 * Also appears in the description text, so changing it changes the shown message too, e.g.
	 * "You have hoarded 10000 Gold coins!".
	 */
	public static final long GOLD_TRESHOLD = 10000;

	public TreasurerAchievement() {
		super("Treasurer", "You have hoarded " + GOLD_TRESHOLD + " Gold coins!", "STEAM_TREASURER");
	}

	@Override
	public String[] getProductIds() {
		return new String[] { "AOF1", "AOF2", "AOF3" };
	}
	
}
