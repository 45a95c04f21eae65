/*
 * Artefact item, named Lucky Rabbit's Foot, that gives two defense and simulates the Luck
 * attribute. Only units whose race is exactly Shamans can use it, and its description states that
 * restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class LuckyRabbitFootItem extends ItemAttribute {
	private static final long serialVersionUID = 3986984170510548191L;

	public final static String TYPE = LuckyRabbitFootItem.class.getSimpleName();
	
	
	
	public LuckyRabbitFootItem() {
		// Defense 2 is the only stat bonus, and the cost is 500.
		super(	0,	//final int battleStrength,
				2,	//final int battleDefense,
				0,	//final int battleActionPoints,
				0,	//final int battleMovePoints,
				0,	//final int battleRangedStrength,
				0,	//final double battleRange,
				500,	//cost
				false);
	}
	
	
	
	@Override
	public String getNameString() {
		return "Lucky Rabbit's Foot";
	}
	
	
	
	@Override
	public String getDescriptionHtml() {
		String description = getItemDescriptionStartTag() + 
				getBonusesDescription() + 
				getSimulatedAttributesDescription() +
				getOnlyShamanCanUseDescription() +
				getItemDescriptionEndTag();
		return description;
	}



	@Override
	public String getItemType() {
		return "artefact";
	}



	@Override
	public int getItemRarity() {
		return 1;
	}
	
	
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {

		// The constant is the receiver of equals, so a null race refuses the unit instead of
		// throwing; the match is also case-sensitive.
		if (!"Shamans".equals(gameObject.getRace())) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}
	
	
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Returns a fresh Luck on every call.
		return new Attribute[] { new Luck() };
	}

}
