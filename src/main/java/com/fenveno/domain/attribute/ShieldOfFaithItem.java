/*
 * Defines a shield shown as "Guardian of Faith" that grants a holy strike and a lay-on-hands
 * spell. Evil units are refused before the inherited usability rules run. The description adds a
 * holy note and the evil restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShieldOfFaithItem extends ItemAttribute {

	public static final String TYPE = ShieldOfFaithItem.class.getSimpleName();

	private static final long serialVersionUID = -7696313107831700054L;

	public ShieldOfFaithItem() {
		super(0, 2, 1, 0, 0, 0.0, 1400, false);
	}

	@Override
	public String getNameString() {
		return "Guardian of Faith";
	}

	@Override
	public String getDescriptionHtml() {
		// The holy note and the evil restriction come after the simulated attributes and stay
		// inside the start and end tags.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getBecomesHolyDescription() + getEvilCannotUseDescription()
				+ getItemDescriptionEndTag();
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
		// Evil units are rejected first, so super is consulted only for all other units.
		if (gameObject.isEvil()) {
			return false;
		} else {
			return super.isUseableByGameObject(gameObject);
		}
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new HolyStrike(), new LayOnHandsSpell() };
	}

}
