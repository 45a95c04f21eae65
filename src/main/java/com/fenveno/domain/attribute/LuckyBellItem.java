/*
 * Artefact item, named Magical Bell, that adds one move point and simulates the Luck attribute for
 * its holder. Only non-evil spellcasters may use it, and its description lists both restrictions
 * alongside the bonuses and the simulated attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class LuckyBellItem extends ItemAttribute {
	private static final long serialVersionUID = -1790330630072259766L;

	public final static String TYPE = LuckyBellItem.class.getSimpleName();
	
	
	
	public LuckyBellItem() {
		// The move-point bonus is the only non-zero stat; the 500 after the range is the item's
		// cost, as noted inline.
		super(	0,	//final int battleStrength,
				0,	//final int battleDefense,
				0,	//final int battleActionPoints,
				1,	//final int battleMovePoints,
				0,	//final int battleRangedStrength,
				0,	//final double battleRange,
				500,	//cost
				false);
	}
	
	
	
	@Override
	public String getNameString() {
		return "Magical Bell";
	}
	
	
	
	@Override
	public String getDescriptionHtml() {
		String description = getItemDescriptionStartTag() + 
				getBonusesDescription() + 
				getSimulatedAttributesDescription() +
				getEvilCannotUseDescription() +
				getOnlySpellcasterCanUseDescription() +
				getItemDescriptionEndTag();
		return description;
	}
	
	
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {

		// The spellcaster and evil checks run before the base check, so either one refuses the
		// unit without consulting the base rule.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		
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
		return 3;
	}
	
	
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds a new Luck instance on every call rather than sharing one.
		return new Attribute[] { new Luck() };
	}

}
