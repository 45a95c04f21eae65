/*
 * Defines a headgear item whose effect comes from createSimulatedAttributes, which grants its
 * holder a MindSpellsImmunity attribute. The numeric bonuses are handed unchanged to the
 * ItemAttribute constructor, and the description is assembled from the base class's bonus and
 * simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class GoldenCrownItem extends ItemAttribute {

	private static final long serialVersionUID = 3756328000734442917L;

	public static final String TYPE = GoldenCrownItem.class.getSimpleName();

	public GoldenCrownItem() {
		super(1, 1, 2, 2, 0, 0, 0, false);
	}

	@Override
	public String getNameString() {
		return "Golden Crown";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "headgear";
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new MindSpellsImmunity is built on every call, so each holder gets its own instance
		// rather than a shared one.
		return new Attribute[] { new MindSpellsImmunity() };
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

}
