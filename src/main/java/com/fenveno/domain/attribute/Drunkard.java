/*
 * Enhancement attribute whose HTML description names an Ale heal and a shorter Intoxicated
 * duration. The class itself holds only constants, the values passed to the base class, and the
 * text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Drunkard extends EnhancementAttribute {
	private static final long serialVersionUID = 8138521062327778337L;

	public static final String TYPE = Drunkard.class.getSimpleName();

	public static final double GAIN_CHANCE = 0.25;
	/**
	 * The description writes "+1" as literal text, so changing BONUS_HP does not change the shown
	 * text.
	 */
	public static final int BONUS_HP = 1;

	public Drunkard() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0 ,0 , 0.0, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 " + "Heals +1 HP when consuming <u>Dwarven Ale</u><br>" + "&nbsp;\u2022 " + "-1 <u>Intoxicated</u> duration<br>" + getBonusesDescription();
	}

	@Override
	public String getInfoString() {
		// The info string is just the name, without the bonuses.
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Drunkard";
	}

}
