/*
 * Defines a shield-type item of rarity 2 that contributes a fresh Parry through
 * createSimulatedAttributes and builds its HTML description from inherited fragments.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OrnamentalBucklerItem extends ItemAttribute {

	private static final long serialVersionUID = -1460347550496502253L;
	
	public static final String TYPE = OrnamentalBucklerItem.class.getSimpleName();
	
	public OrnamentalBucklerItem() {
		super(0, 1, 0, 0, 0, 0.0, 500, false);
	}
	
	@Override
	public String getNameString() {
		return "Ornamental Buckler";
	}

	@Override
	public String getDescriptionHtml() {
		// Concatenates the start tag, bonuses, simulated attributes, then the end tag, so that the
		// two text sections sit between the opening and closing tags.
		return
			getItemDescriptionStartTag() + 
			getBonusesDescription() + 
			getSimulatedAttributesDescription() +
			getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "shield";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Creates a new Parry on each call, regardless of gameObject.
		return new Attribute[] {new Parry()};
	}
	
}
