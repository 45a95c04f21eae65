/*
 * Defines a diamond treasure item of rarity 3 that passes constant values to ItemAttribute and
 * builds its HTML description from inherited fragments.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DiamondItem extends ItemAttribute {
	
	private static final long serialVersionUID = -4909185245880159958L;
	/**
	 * Evaluates to the simple class name, "DiamondItem", so it follows any rename of the class.
	 */
	public static final String TYPE = DiamondItem.class.getSimpleName();
	
	public DiamondItem() {
		super(0,0,0,0,0,0d,1000,false);
		
	}
	
	@Override
	public String getNameString() {
		return "Diamond";
	}

	@Override
	public String getDescriptionHtml() {
		// The start and end tags wrap the middle fragments, whose order here sets the order shown.
		return getItemDescriptionStartTag() + getBonusesDescription() + getCanBeSoldDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "treasure";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

}
