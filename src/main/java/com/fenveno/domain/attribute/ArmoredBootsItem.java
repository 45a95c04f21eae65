/*
 * A shoes item whose stats come from the base item constructor values and whose availability is
 * narrowed by product ID. It overrides neither usability nor simulated attributes, so its
 * description shows only the generic fragments.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Armoured Boots item.
 * 
 * 
 */
public final class ArmoredBootsItem extends ItemAttribute {

	private static final long serialVersionUID = -8285307172877114605L;
	public static final String TYPE = ArmoredBootsItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public ArmoredBootsItem() {
		super(0, 1, 0, 0, 0, -0.1, 160, false);
	}

	public String getNameString() {
		return "Armoured Boots";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String[] getAllowedProductIds() {
		return new String[] {
			"AOFSHINOBI"
		};
	}

	public String getItemType() {
		return "shoes";
	}

	public int getItemRarity() {
		return 1;
	}

}
