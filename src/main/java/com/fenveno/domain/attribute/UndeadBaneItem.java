/*
 * Defines a weapon item attribute of rarity 2 whose HTML description is built from the base
 * class's start tag, bonus text, simulated-attribute text and end tag, in that order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class UndeadBaneItem extends ItemAttribute {
	private static final long serialVersionUID = 824732879584926017L;
	public static final String TYPE = UndeadBaneItem.class.getSimpleName();

	public UndeadBaneItem() {
		super(2, 0, 0, 0, 0, 0, 600, false);
	}

	@Override
	public String getNameString() {
		return "Undead Bane";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A fresh HolyStrike is created on each call, so the result never shares an instance
		// between game objects.
		return new Attribute[] {new HolyStrike()};
	}

	@Override
	public int getItemRarity() {
		return 2;
	}
}
