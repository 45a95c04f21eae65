/*
 * Defines an attribute that holds a morale-loss dice expression and describes an effect on nearby
 * enemies, triggered on kills and limited to melee attacks. The dice comes from "1d3+1" by
 * default, from a parsed string, or from a Dice given directly. The same dice feeds
 * getAttributeString, getMoraleLossDiceDescription and getMoraleLossDice.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;

public final class HeadHunter extends Attribute {

	private static final long serialVersionUID = -3389885382142093549L;

	public static final String TYPE = HeadHunter.class.getSimpleName();

	private final Dice dice;

	public HeadHunter() {
		// The default morale loss is the expression "1d3+1", parsed in the same way as the string
		// constructor.
		this(Dice.parseDice("1d3+1"));
	}

	@Override
	public String getAttributeString() {
		// The dice is written after the type, separated by a comma, using the Dice object's string
		// form.
		return getType() + ',' + dice;
	}

	public HeadHunter(final String argMoraleLoss) {
		this(Dice.parseDice(argMoraleLoss));
	}

	public HeadHunter(final Dice moraleLoss) {
		super(60, 0, 5 * 109, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		dice = moraleLoss;
	}

	public Dice getMoraleLossDice() {
		return dice;
	}
	
	@Override
	public String getDescriptionHtml() {
		// The same dice that getMoraleLossDice returns is shown here, so the description and the
		// value read elsewhere always agree.
		return getMoraleLossNearbyEnemiesDescription(dice) + getAutoActivatedOnKillDescription()
				+ getOnlyMeleeAttacksDescription() + "<i>Chop off their heads!</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Executor";
	}

}
