/*
 * Shoe item with no extra usability checks; its bonus values go straight to ItemAttribute, and its
 * description lists only bonuses and simulated attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HeavyArmoredBootsItem extends ItemAttribute {
	private static final long serialVersionUID = -3768866859100834098L;
	
	public HeavyArmoredBootsItem() {
		super(0, 2, 0, 0, 0, -0.30000000000000004d, 300, false);
	}
	
	public static final String TYPE = HeavyArmoredBootsItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Heavy Armoured Boots";
	}

	@Override
	public String getDescriptionHtml() {
		return 
				getItemDescriptionStartTag() +	
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getItemDescriptionEndTag();
	}
	
	@Override
	public String[] getAllowedProductIds() {
		// Limits the item to the single product id listed here.
		return new String[] {"AOFSHINOBI"};
	}
	
	@Override
	public String getItemType() {
		return "shoes";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}

}
