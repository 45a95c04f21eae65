/*
 * Defines the pearl, a treasure item of rarity 2. Its constructor hands fixed values to
 * ItemAttribute, and its HTML description is assembled from inherited section builders.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PearlItem extends ItemAttribute {
	private static final long serialVersionUID = 5429458006963763096L;

	// turn off warnings
	@SuppressWarnings("hiding")
	public static final String TYPE = PearlItem.class.getSimpleName();
	
	public PearlItem() {
		super(0, 0, 0, 0, 0, 0D, 300, false);
	}

	@Override
	public String getNameString() {
		return "Pearl";
	}

	@Override
	public String getDescriptionHtml() {
		// The sections go between the start and end tags in a fixed order: bonuses, sellability,
		// then simulated attributes.
		return getItemDescriptionStartTag() + getBonusesDescription() + getCanBeSoldDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "treasure";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
}
