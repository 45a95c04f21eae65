/*
 * Defines a summon spell for the "wight" object type whose lifetime dice is the constant "1". Its
 * description includes the upgrade-level and act-same-turn lines. It uses the inherited animation
 * behavior.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonWightsSpell extends SummonActionAttribute {
	private static final long serialVersionUID = 2568861256492331902L;
	public static final String TYPE = SummonWightsSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "wight";
	/**
	 * Still passed to the superclass, even though the description does not build its vanish line
	 * from it.
	 */
	private static final Dice dice = Dice.parseDice("1");

	public SummonWightsSpell() {
		super(4, Integer.MAX_VALUE, 4, 1, 4.5, GAMEOBJECTTYPESUMMONED, dice, false, true, true);
	}

	@Override
	public String getDescriptionHtml() {
		return getSummonDescription("Wight", getSummonsNumber(0)) +
				"&nbsp;\u2022 Summoned unit will vanish at the end of its turn<br>" +
				getSummonedUnitHasThisUnitUpgradeLevelDescription() +
				getSummonedCanActInTheSameTurnDescription() +
				getCooldownDescription() +
				"<i>A Wight can kill any living unit with a single strike.</i><br>" +
				getSummonDescriptionEndTag();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Summon Wight";
	}

	@Override
	public String getMarkerColor() {
		return "lightgray";
	}


}
