/*
 * Defines a cheap, rarity-1 two-handed weapon item that has stat bonuses but no usage restriction
 * or custom behaviour. Its description HTML lists the bonuses and simulated attributes between the
 * item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PitchforkItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = PitchforkItem.class.getSimpleName();
	
	public PitchforkItem() {
		// The first two bonus values are 1 and -1 and the item value is 60; unlike the other items
		// shown, it has no usability override.
		super(1, -1, 0, 0, 0, 0.0, 60, false);
	}

	@Override
	public String getNameString() {
		return "Pitchfork";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "two-handed weapon";
	}
	
	@Override
	public int getItemRarity() {
		return 1;
	}
	
}
