/*
 * The timed enhancement applied by the Elixir of Swiftness, adding a defence bonus of 1 and the
 * SPEEDBONUS value for a given number of turns.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class SpeedPotion extends EnhancementAttribute {

	private static final long serialVersionUID = 2748227106476911932L;

	public static final String TYPE = SpeedPotion.class.getSimpleName();

	/**
	 * Public so that SpeedPotionItem describes exactly the values this effect grants.
	 */
	public static final double SPEEDBONUS = 0.30000000000000004d;
	public static final int DEFENCEBONUS = 1;

	public SpeedPotion() {
		// Without a turn count the effect lasts Integer.MAX_VALUE turns.
		this(Integer.MAX_VALUE);
	}

	public SpeedPotion(final int turns) {
		super(40, 3035, 2760, turns, 0, DEFENCEBONUS, 0, 0, 0, SPEEDBONUS, false);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Elixir of Swiftness";
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusesDescription();
	}
}
