/*
 * Defines a rarity-4 artefact that only units of type "blackknight" may use. It lends
 * PhysicalResistance as a simulated attribute and is marked not droppable, so it cannot come from
 * drops.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BloodChaliceItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = BloodChaliceItem.class.getSimpleName();

	public BloodChaliceItem() {
		super(0, 0, 1, 0, 0, 0.0, 1800, false);
	}

	@Override
	public String getNameString() {
		return "Blood Chalice";
	}

	@Override
	public String getDescriptionHtml() {		
		return getItemDescriptionStartTag()+getBonusesDescription()+getSimulatedAttributesDescription()			
				+ getOnlyBlackKnightCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "artefact";
	}

	@Override
	public int getItemRarity() {
		return 4;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// only the Black Knight can use it
		if (!"blackknight".equals(gameObject.getType()))
			return false;
		return super.isUseableByGameObject(gameObject);		
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new PhysicalResistance is created on each call.
		return new Attribute[]{				
				new PhysicalResistance()
		};
	}
	
	// not obtainable from drops!
	@Override
	public boolean isDroppable() {
		return false;
	}
}
