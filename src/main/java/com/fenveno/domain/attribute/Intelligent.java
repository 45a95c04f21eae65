/*
 * Enhancement whose only job is to state its experience bonus in its description. The bonus is
 * held in a public constant so that the code applying it and the text use the same value.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * Gained experience is multiplied by 1.25 (GameObject applies it); a unit with this attribute
 * loses Stupidity.
 */
public final class Intelligent extends EnhancementAttribute {

	private static final long serialVersionUID = 7528341940819963023L;

	public static final String TYPE = Intelligent.class.getSimpleName();

	/**
	 * Stored as the extra fraction, not the multiplier. For example, 100 gained points become 100
	 * + 100 × 0.25 = 125.
	 */
	public static final double EXPERIENCEPOINTS_BONUSRATIO = 0.25;

	public Intelligent() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusExperiencePointsDescription(EXPERIENCEPOINTS_BONUSRATIO);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Intelligent";
	}
}
