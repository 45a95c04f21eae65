/*
 * A headgear item usable only by game objects whose race is exactly "Mages"; while held it adds a
 * simulated Improved Magic Resistance attribute. The race string alone decides usability.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Archmage Hood that grants Improved Magic Resistance. Only Mages can use this
 * helmet.
 * 
 */
public final class ArchmageHoodItem extends ItemAttribute {

	private static final long serialVersionUID = -7111682685036029341L;
	public static final String TYPE = ArchmageHoodItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public ArchmageHoodItem() {
		super(0, 0, 0, 3, 0, 0.0, 1000, false);
	}

	public String getNameString() {
		return "Archmage Hood";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getOnlyMageCanUseDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "headgear";
	}

	public boolean isUseableByGameObject(GameObject gameObject) {
		// The literal is the receiver of equals, so a null race returns false rather than
		// throwing. The match is case-sensitive, and no super check is made, so the base usability
		// rules are never consulted for this item.
		if ("Mages".equals(gameObject.getRace())) {
			return true;
		} else {
			return false;
		}
	}

	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
			new ImprovedMagicResistance()
		};
	}

	public int getItemRarity() {
		return 2;
	}

}
