package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * Adds 2 defence against poison and acid attacks; Poisoned durations put on the holder are halved,
 * rounding up.
 */
public final class PoisonResistance extends EnhancementAttribute {

	private static final long serialVersionUID = 7058794949610330063L;
	public static final String TYPE = PoisonResistance.class.getSimpleName();

	public static final int DEFENCEBONUS_POISONATTACK = 2;

	public PoisonResistance() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0d, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceVsPoisonAcidDescription(DEFENCEBONUS_POISONATTACK)
				+ "&nbsp;\u2022 <u>Poisoned</u> duration halved<br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Poison Resistance";
	}
}
