/*
 * Defines a rarity-1 ring item with no usage limits and no simulated attributes of its own; it is
 * set apart from the plain description template only by the values passed to the superclass
 * constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfProtectionItem extends ItemAttribute{
	private static final long serialVersionUID = -1105697224832098253L;

	/**
	 * Evaluates to "RingOfProtectionItem".
	 */
	public static final String TYPE = RingOfProtectionItem.class.getSimpleName();
 
	public RingOfProtectionItem(){
		super(0, 1, 0, 0, 0, 0.0, 120, false);
	}
	
	@Override
	public String getNameString(){
		return "Ring of Protection";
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
