/*
 * Artefact item, named Lucky Horseshoe, that has no stat bonuses and a cost of 300 and simulates
 * the Luck attribute for its holder. Evil units cannot use it, and its description states that
 * restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class LuckyHorseshoeItem extends ItemAttribute {
	private static final long serialVersionUID = -1790330630072259766L;

	public final static String TYPE = LuckyHorseshoeItem.class.getSimpleName();
	
	
	
	public LuckyHorseshoeItem() {
		// Every stat argument is zero, so the simulated Luck attribute is the item's only effect.
		super(	0,	//final int battleStrength,
				0,	//final int battleDefense,
				0,	//final int battleActionPoints,
				0,	//final int battleMovePoints,
				0,	//final int battleRangedStrength,
				0,	//final double battleRange,
				300,	//cost
				false);
	}
	
	
	
	@Override
	public String getNameString() {
		return "Lucky Horseshoe";
	}
	
	
	
	@Override
	public String getDescriptionHtml() {
		String description = getItemDescriptionStartTag() + 
				getBonusesDescription() + 
				getSimulatedAttributesDescription() +
				getEvilCannotUseDescription() +
				getItemDescriptionEndTag();
		return description;
	}
	
	
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {

		// An evil unit is refused before the base check runs.
		if (gameObject.isEvil()) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}
	
	

	@Override
	public String getItemType() {
		return "artefact";
	}



	@Override
	public int getItemRarity() {
		return 2;
	}
	
	
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Each call yields a fresh Luck, as the other lucky items do.
		return new Attribute[] { new Luck() };
	}

}
