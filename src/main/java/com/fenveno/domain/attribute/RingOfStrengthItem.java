/*
 * Defines a rarity-1 ring item with no usage limits and no simulated attributes of its own,
 * configured only through the superclass constructor arguments, the first of which is 1.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfStrengthItem extends ItemAttribute{
	private static final long serialVersionUID = -96621125016570278L;

	/**
	 * Evaluates to "RingOfStrengthItem".
	 */
	public static final String TYPE = RingOfStrengthItem.class.getSimpleName();
 
	public RingOfStrengthItem(){
		super(1, 0, 0, 0, 0, 0.0, 120, false);
	}
	
	@Override
	public String getNameString(){
		return "Ring of Strength";
	}
	
	@Override
	public String getDescriptionHtml(){
		return 
		getItemDescriptionStartTag() +
		getBonusesDescription() +
		getSimulatedAttributesDescription() +
		getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "ring";
	}
	
	@Override
	public int getItemRarity() {
		return 1;
	}
}
