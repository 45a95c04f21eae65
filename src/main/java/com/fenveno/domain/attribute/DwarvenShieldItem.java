/*
 * Shield item with fixed base bonuses and rarity 2. Its description is assembled from the
 * base-class helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DwarvenShieldItem extends ItemAttribute {
	private static final long serialVersionUID = -1460347550496502253L;

	public static final String TYPE = DwarvenShieldItem.class.getSimpleName();

	public DwarvenShieldItem() {
		super(0, 2, 0, 0, 0, 0, 400, false);
	}

	@Override
	public String getNameString() {
		return "Dwarven Shield";
	}

	@Override
	public String getDescriptionHtml() {
		// Simulated attributes are still appended even though this class does not override
		// createSimulatedAttributes, so that part comes from the base class.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "shield";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
}
