package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * Adds 2 defence against lightning attacks; lightning damage is reduced by 1 only while it is
 * above 1, so it never drops to 0.
 */
public final class LightingResistance extends EnhancementAttribute {

	private static final long serialVersionUID = -2765913618967762170L;
	public static final String TYPE = LightingResistance.class.getSimpleName();

	public static final int DEFENCEBONUS_LIGHTNINGATTACK = 2;

	public LightingResistance() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0d, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceVsLightningDescription(DEFENCEBONUS_LIGHTNINGATTACK)
				+ getLightingDamageReducedDescription(1);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Lightning Resistance";
	}
}
