/*
 * Marks a melee attack that steals experience. The amount is a Dice value, which can be given as a
 * Dice, as a text to parse, or left at the default. The dice is exposed through
 * getStolenExperienceDice, written into getAttributeString and shown in the description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;

public final class StealExperienceAttack extends Attribute {

	private static final long serialVersionUID = 6815342244156862276L;

	public static final String TYPE = StealExperienceAttack.class
			.getSimpleName();

	/**
	 * The roll for the amount stolen. getAttributeString writes it through the Dice's string form,
	 * and the String constructor parses it back.
	 */
	private final Dice dice;

	public StealExperienceAttack() {
		// The default amount is parsed from dice notation by Dice.parseDice.
		this(Dice.parseDice("1d11+19"));
	}

	@Override
	public String getAttributeString() {
		return getType() + "," + dice;
	}
	
	public StealExperienceAttack(String argStealExperienceAmount) {
		this(Dice.parseDice(argStealExperienceAmount));
	}

	public StealExperienceAttack(Dice stealExperienceAmount) {
		super(60, 0,
				593, Integer.MAX_VALUE,
				0, Integer.MAX_VALUE, false);
		this.dice = stealExperienceAmount;
	}

	public Dice getStolenExperienceDice() {
		return this.dice;
	}

	@Override
	public String getDescriptionHtml() {
		return getStealExperienceOnHitDescription(dice, "*")
				+ getOnlyMeleeAttacksDescription()
				+ getAdjustedForNumberOfAttacksPerTurnDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Steal Experience";
	}
}
