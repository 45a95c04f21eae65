/*
 * Defines a staff item of rarity 2. Only units of race "Mages" can use it, after which the base
 * item rules still apply. createSimulatedAttributes grants DoubleAttack and Parry to the wielder.
 * The HTML description combines the inherited bonus and granted-attribute text with a mage-only
 * restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class StaffOfStrikingItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;

	public static final String TYPE = StaffOfStrikingItem.class.getSimpleName();

	public StaffOfStrikingItem() {
		super(2, 2, 1, -3, 0, 0., 1000, false);
	}

	@Override
	public String getNameString() {
		return "Staff of Striking";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				// Bonuses
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				// Usage restrictions
				+ getOnlyMageCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "staff";
	}

	/**
	 * Only the race "Mages", matched case-sensitively, passes; a null race gives false. The base
	 * item rules follow.
	 */
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		if (!"Mages".equals(gameObject.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// New DoubleAttack and Parry instances are created on every call.
		return new Attribute[] {
			new DoubleAttack(),
			new Parry()
		};
	}

	@Override
	public int getItemRarity() {
		return 2;
	}
}
