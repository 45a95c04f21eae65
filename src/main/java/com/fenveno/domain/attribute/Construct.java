/*
 * Marker attribute, built with Integer.MAX_VALUE as its duration argument. Its shown behaviour is
 * only its name, info string and description text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public class Construct extends Attribute {

	private static final long serialVersionUID = -3603466708988330712L;

	public static final String TYPE = Construct.class.getSimpleName();

	/**
	 * A negative value passed into the lightning-defence line of the description.
	 */
	public static final int DEFENCEBONUS_LIGHTNINGATTACK = -2;

	public Construct() {
		super(60, 0, 0, Integer.MAX_VALUE, 0,
				Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The fragments are concatenated in this order and end with the italic lore line.
		return getBonusDefenceVsLightningDescription(DEFENCEBONUS_LIGHTNINGATTACK)
				+ getImmunityToPoisonDescription()
				+ getImmunityToMindControlAndControlDescription()
				+ getImmunityToParalyzedDescription()
				+ getUnaffectedByMoraleDescription()
				+ getCannotUsePotionsDescription()
				+ getNoPermanentWoundDescription()
				+ getIgnoredRacialAnimosityMoraleDescription()
				+ "<i>Constructs are beings animated by pure magic.</i><br>";
	}

	@Override
	public String getInfoString() {
		return this.getNameString();
	}

	@Override
	public String getNameString() {
		return "Construct";
	}
}
