/*
 * Staff item of rarity 10 limited to spellcasters. It grants two spells, summon elementals and
 * control elemental, as simulated attributes, and lists them in its description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ElementalistStaffItem extends ItemAttribute {
	private static final long serialVersionUID = 786460724283826861L;

	public static final String TYPE = ElementalistStaffItem.class.getSimpleName();

	public ElementalistStaffItem() {
		super(0, 0, 0, 2, 0, 0, 0, false);
	}

	@Override
	public String getNameString() {
		return "Elementalist Staff";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "staff";
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Non-spellcasters are rejected before the base check runs. A null gameObject throws a
		// NullPointerException here.
		if (!gameObject.isSpellcaster()) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new SummonElementalsSpell(), new ControlElementalSpell() };
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

}
