/*
 * An armour item defined wholly by the values passed to the base item constructor. It overrides
 * neither usability nor createSimulatedAttributes, and its description is the generic bonus and
 * simulated-attribute fragments.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Armour of Haste item.
 * 
 */
public final class ArmorOfHasteItem extends ItemAttribute {

	private static final long serialVersionUID = -6372234915119824149L;
	public static final String TYPE = ArmorOfHasteItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public ArmorOfHasteItem() {
		super(0, 2, 0, 0, 0, 0.30000000000000004, 1000, false);
	}

	public String getNameString() {
		return "Armour of Haste";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "armour";
	}

	public int getItemRarity() {
		return 2;
	}

}
