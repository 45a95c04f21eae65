/*
 * Defines a weapon-type item of rarity 2 that builds its HTML description from inherited pieces
 * and contributes a fresh StunningAttack through createSimulatedAttributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OgreMaceItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	
	/**
	 * Resolves to the simple class name, here "OgreMaceItem", not to the display name.
	 */
	public static final String TYPE = OgreMaceItem.class.getSimpleName();
	
	public OgreMaceItem() {
		super(2, -1, 0, 0, 0, 0.0, 600, false);
	}
	
	@Override
	public String getNameString() {
		return "Ogre's Mace";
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
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds a new array on each call and ignores gameObject.
		return new Attribute[] {new StunningAttack()};
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
	
}
