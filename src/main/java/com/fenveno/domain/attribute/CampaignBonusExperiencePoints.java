/*
 * Stores a bonus experience point amount for campaign units. The amount defaults to 500 or comes
 * from an int or a numeric string. getAttributeString writes it back out as the type and amount
 * joined by a comma.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class CampaignBonusExperiencePoints extends Attribute {

	private static final long serialVersionUID = 4075386456655352236L;

	public static final String TYPE = CampaignBonusExperiencePoints.class.getSimpleName();

	private final int _bonusExperiencePoints;

	@Override
	public String getAttributeString() {
		// For the default instance, this gives the type followed by ",500", the same form the
		// String constructor can parse back.
		return getType() + ',' + _bonusExperiencePoints;
	}

	public CampaignBonusExperiencePoints() {
		this(500);
	}

	public CampaignBonusExperiencePoints(String argBonusExperiencePoints) {
		// Integer.parseInt throws NumberFormatException for a non-numeric or null argument, so a
		// malformed stored amount fails here.
		this(Integer.parseInt(argBonusExperiencePoints));
	}

	public CampaignBonusExperiencePoints(int argBonusExperiencePoints) {
		super(60,
				0,
				0,
				Integer.MAX_VALUE,
				0,
				Integer.MAX_VALUE,
				true);

		this._bonusExperiencePoints = argBonusExperiencePoints;
	}

	@Override
	public String getDescriptionHtml() {
		return "In campaign unit will receive additional " + getBonusExperiencePoints() + " Experience Points";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Hidden";
	}

	public int getBonusExperiencePoints() {
		return _bonusExperiencePoints;
	}
}
