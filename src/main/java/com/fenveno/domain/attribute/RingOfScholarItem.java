/*
 * Defines a rarity-2 ring item whose description advertises extra experience points at the end of
 * battle, taking the amount from the public EXPERIENCEPOINTS_BONUS constant so the shown figure
 * and that constant cannot differ.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfScholarItem extends ItemAttribute{
	private static final long serialVersionUID = -5809993451566028887L;

	public static final String TYPE = RingOfScholarItem.class.getSimpleName();
	
	public static final int EXPERIENCEPOINTS_BONUS = 20;
 
	public RingOfScholarItem(){
		super(0, 0, 0, 0, 0, 0.0, 300, false);
	}
	
	@Override
	public String getNameString(){
		return "Ring of Scholar";
	}
	
	@Override
	public String getDescriptionHtml(){ 
		return 
		getItemDescriptionStartTag() +
		getBonusesDescription() +
		getPlusExperiencePointsAtEndOfBattleDescription(EXPERIENCEPOINTS_BONUS) +
		getSimulatedAttributesDescription() +
		getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "ring";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
}
