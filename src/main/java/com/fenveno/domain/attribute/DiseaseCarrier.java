/*
 * A long-lasting trait (Integer.MAX_VALUE turns) whose description covers infection on melee hits
 * and on melee counters. It also owns the 1d3+5 dice that DiseaseAura rolls for infection length.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;

public final class DiseaseCarrier extends Attribute{

	private static final long serialVersionUID = -4723975116335967847L;

	public static final String TYPE = DiseaseCarrier.class.getSimpleName();
	
	/**
	 * Static and shared by every instance and by DiseaseAura. 1d3+5 yields 6 to 8.
	 */
	public static final Dice dice = Dice.parseDice("1d3+5");


	public DiseaseCarrier() {
		super(60,
				0,
				590,
				Integer.MAX_VALUE, //turns
				0,
				Integer.MAX_VALUE,
				false);
	}
	
	@Override
	public String getDescriptionHtml() {
		return getDiseasedOnHitDescription(dice) + 
				getDiseasedCounterMeleeDescription(dice) + 
				getOnlyMeleeAttacksDescription() +
				getUndeadConstructElementalPlantsUnaffectedDescription() +
				"<i>(skill is auto-activated after each melee strike on this unit)</i><br>";
	}
	
	public Dice getDiseaseDice() {
		return dice;
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Disease Carrier";
	}
}
