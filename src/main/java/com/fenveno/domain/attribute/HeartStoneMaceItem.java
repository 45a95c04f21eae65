/*
 * Weapon item that grants a simulated Regeneration and is usable only by units that are neither
 * spellcasters nor evil, subject also to the base item rules, with a rarity of 3.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HeartStoneMaceItem extends ItemAttribute {
	private static final long serialVersionUID = -1081468186167204524L;
	
	public HeartStoneMaceItem() {
		super(1, 0, 0, 0, 0, 0d, 1000, false);
	}
	
	public static final String TYPE = HeartStoneMaceItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Heart Stone Mace";
	}

	@Override
	public String getDescriptionHtml() {
		return 
				getItemDescriptionStartTag() +	
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getSpellcasterCannotUseDescription() +
				getEvilCannotUseDescription() +
				getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "weapon";
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		
		// Spellcasters and evil units are refused before the inherited usability check, matching
		// the two restriction lines in the description.
		if (gameObject.isSpellcaster()) {
			return false;
		}
		
		if (gameObject.isEvil()) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}
		
	@Override
	public int getItemRarity() {
		return 3;
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds a fresh Regeneration on every call without looking at the unit.
		return new Attribute[] {
				new Regeneration(),
		};
	}

}
