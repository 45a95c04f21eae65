/*
 * Defines a shield item of rarity 3. Evil units cannot use it; any other unit goes through the
 * base check. While worn it grants Quicksilver as a simulated attribute, and its description
 * includes the note that evil units cannot use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ThreePearlsShieldItem extends ItemAttribute {
	private static final long serialVersionUID = -7339557994980361659L;

	public static final String TYPE = ThreePearlsShieldItem.class
			.getSimpleName();

	public ThreePearlsShieldItem() {
		super(0, 0, 1, 0, 0, 0D, 1400, false);
	}

	@Override
	public String getNameString() {
		return "Three Pearls Shield";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getEvilCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "shield";
	}

	@Override
	public int getItemRarity() {
		return 3;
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
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Returns a new Quicksilver instance on each call.
		return new Attribute[] { new Quicksilver() };
	}

}
