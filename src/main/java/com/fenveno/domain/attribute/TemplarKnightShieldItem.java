/*
 * Defines a rare shield item. Evil units cannot use it; any other unit goes through the base
 * usability check. While worn it grants ImprovedMagicResistance as a simulated attribute, and its
 * description is built from the base item helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class TemplarKnightShieldItem extends ItemAttribute {
	private static final long serialVersionUID = -3369145485200663467L;

	public static final String TYPE = TemplarKnightShieldItem.class
			.getSimpleName();

	public TemplarKnightShieldItem() {
		super(0, 3, 0, 0, 0, -0.2, 1000, false);
	}

	@Override
	public String getNameString() {
		return "Templar Knight's Shield";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getEvilCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Evil is checked first, so the base check never runs for evil units.
		if (gameObject.isEvil()) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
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
		// Each call returns a new ImprovedMagicResistance instance, so no object is shared between
		// wearers.
		return new Attribute[] { new ImprovedMagicResistance() };
	}

}
