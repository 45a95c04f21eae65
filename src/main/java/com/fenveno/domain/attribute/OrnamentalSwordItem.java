/*
 * Defines a weapon-type item of rarity 2, shown as Incrusted Sword, that contributes a fresh Parry
 * through createSimulatedAttributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OrnamentalSwordItem extends ItemAttribute {

	private static final long serialVersionUID = 5545699422865799937L;
	
	/**
	 * Taken from the class name, so it reads "OrnamentalSwordItem" even though getNameString
	 * returns a different label.
	 */
	public static final String TYPE = OrnamentalSwordItem.class.getSimpleName();
	
	public OrnamentalSwordItem() {
		super(1, 0, 0, 0, 0, 0.0, 600, false);
	}
	
	@Override
	public String getNameString() {
		return "Incrusted Sword";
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
	public String getItemType() {
		return "weapon";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Returns a one-element array built anew on each call; gameObject is not consulted.
		return new Attribute[] {new Parry()};
	}
	
}
