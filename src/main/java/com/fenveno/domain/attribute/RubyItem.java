/*
 * Defines a rarity-2 item typed as treasure rather than a ring; its description inserts a
 * can-be-sold note between the bonuses and the simulated attributes, and it sets no usage limits.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RubyItem extends ItemAttribute{
	private static final long serialVersionUID = 2072726421295858745L;

	/**
	 * Evaluates to "RubyItem".
	 */
	public static final String TYPE = RubyItem.class.getSimpleName();
 
	public RubyItem(){
		super(0, 0, 0, 0, 0, 0.0, 400, false);
	}
	
	@Override
	public String getNameString(){
		return "Ruby";
	}
	
	@Override
	public String getDescriptionHtml(){
		return 
		getItemDescriptionStartTag() +
		getBonusesDescription() +
		getCanBeSoldDescription() +
		getSimulatedAttributesDescription() +
		getItemDescriptionEndTag();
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
