/*
 * Weapon item with fixed base bonuses and rarity 2. Its description is assembled from the
 * base-class helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DwarvenSwordItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;

	public static final String TYPE = DwarvenSwordItem.class.getSimpleName();

	public DwarvenSwordItem() {
		super(1, 1, 0, 0, 0, 0, 400, false);
	}

	@Override
	public String getNameString() {
		return "Dwarven Sword";
	}

	@Override
	public String getDescriptionHtml() {
		// Same assembly order as the other items. The simulated-attributes part depends on the
		// base class because createSimulatedAttributes is not overridden here.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
			+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "weapon";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
}
