/*
 * Weapon item named Kunai with rarity 1 and fixed numeric settings passed to ItemAttribute. Its
 * description is built from the inherited bonus and simulated-attribute sections, and it limits
 * the allowed product ids to one entry.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class KunaiItem extends ItemAttribute {

	private static final long serialVersionUID = 7215653385391513944L;

	public static final String TYPE = KunaiItem.class.getSimpleName();

	public KunaiItem() {
		super(1, 0, 0, 0, 0, 0.0, 120, false);
	}

	@Override
	public String getNameString() {
		return "Kunai";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String[] getAllowedProductIds() {
		// Only the id "AOFSHINOBI" is allowed, and a new array is built on each call.
		return new String[] { "AOFSHINOBI" };
	}

	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public int getItemRarity() {
		return 1;
	}
}
