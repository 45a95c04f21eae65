/*
 * Defines an amulet item that declares an experience bonus constant and shows it in its HTML
 * description, between the bonuses and the simulated attributes sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class AmuletOfScholarItem extends ItemAttribute {
	private static final long serialVersionUID = -5809993451566028887L;
	public static final String TYPE = AmuletOfScholarItem.class.getSimpleName();
	/**
	 * Passed to the end-of-battle experience text in getDescriptionHtml, so changing it changes
	 * what the description shows.
	 */
	public static final int EXPERIENCEPOINTS_BONUS = 40;

	public AmuletOfScholarItem() {
		super(0, 0, 0, 0, 0, 0.0d, 500, false);
	}

	@Override
	public String getNameString() {
		return "Amulet of Scholar";
	}

	@Override
	public String getDescriptionHtml() {
		return
				getItemDescriptionStartTag() +
						getBonusesDescription() +
						getPlusExperiencePointsAtEndOfBattleDescription(EXPERIENCEPOINTS_BONUS) +
						getSimulatedAttributesDescription() +
						getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}
}
