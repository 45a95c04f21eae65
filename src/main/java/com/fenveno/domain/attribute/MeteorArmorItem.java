/*
 * Defines an armour item of rarity 3. Its description is built from the shared item parts, and
 * createSimulatedAttributes gives a new Quicksilver on each call, so the wearer is treated as
 * having Quicksilver.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MeteorArmorItem extends ItemAttribute {
	private static final long serialVersionUID = -6372234915119824149L;

	public static final String TYPE = MeteorArmorItem.class.getSimpleName();

	public MeteorArmorItem() {
		super(0, 2, 1, 0, 0, -0.30000000000000004, 1800, false);
	}

	@Override
	public String getNameString() {
		return "Meteor Iron Armour";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "armour";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// A new Quicksilver instance is created on every call, so callers never share one
		// instance.
		return new Attribute[] { new Quicksilver() };
	}
}
