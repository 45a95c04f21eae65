/*
 * Defines a spell that summons a "totemheal" object with the same constructor numbers as the other
 * totems. Its description adds a heal-per-turn line and a cleansing line before the shared totem
 * lines.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonTotemsHealSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -7830699022421751014L;
	public static final String TYPE = SummonTotemsHealSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "totemheal";
	private static final Dice dice = Dice.parseDice("4");

	public SummonTotemsHealSpell() {
		super(3, Integer.MAX_VALUE, 5, 1, 7.0, GAMEOBJECTTYPESUMMONED, dice, false, false, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		return getSummonDescription("Healing Totem", getSummonsNumber(0)) +
				getHealsPerTurnDescription(1) +
				getRemovesPoisonDiseaseAndIntoxicatedDescription() +
				getTotemWillActNextTurnDescription() +
				getTotemWillVanishAfterDescription(dice) +
				getCooldownDescription() +
				"<i>Healing Totem will heal all allies which stand near it.</i><br>" +
				getSummonDescriptionEndTag();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Summon Healing Totem";
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
