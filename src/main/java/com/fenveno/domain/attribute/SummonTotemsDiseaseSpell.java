/*
 * Defines a spell that summons a "totemdisease" object, using the same constructor numbers as the
 * battle and healing totems. Its description pulls the disease dice from DiseaseCarrier. The
 * lifetime text comes from this class's own constant dice.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonTotemsDiseaseSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -6612846855798677575L;
	public static final String TYPE = SummonTotemsDiseaseSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "totemdisease";
	private static final Dice dice = Dice.parseDice("4");

	public SummonTotemsDiseaseSpell() {
		super(3, Integer.MAX_VALUE, 5, 1, 7.0, GAMEOBJECTTYPESUMMONED, dice, false, false, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		return getSummonDescription("Disease Totem", getSummonsNumber(0)) +
				getDiseasedDescription(DiseaseCarrier.dice) +
				getTotemWillActNextTurnDescription() +
				getTotemWillVanishAfterDescription(dice) +
				getCooldownDescription() +
				"<i>Disease Totem will infect or poison all enemies near it.</i><br>" +
				getSummonDescriptionEndTag();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Summon Disease Totem";
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
