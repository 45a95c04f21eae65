/*
 * A shield item with no usage limit of its own that, while held, adds a simulated Improved Magic
 * Resistance attribute; its description is only the generic bonus and simulated-attribute
 * fragments between the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * A shield that grants Improved Magic Resistance.
 * 
 */
public final class AntiMagicShieldItem extends ItemAttribute {

	private static final long serialVersionUID = 3329736684782973434L;
	public static final String TYPE = AntiMagicShieldItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AntiMagicShieldItem() {
		super(0, 1, 0, -3, 0, 0.0, 800, false);
	}

	public String getNameString() {
		return "Anti-Magic Shield";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "shield";
	}

	public int getItemRarity() {
		return 2;
	}

	/**
	 * Each call yields a new one-element array, so every holder gets its own
	 * ImprovedMagicResistance instance.
	 */
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
			new ImprovedMagicResistance()
		};
	}

}
