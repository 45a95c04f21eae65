/*
 * Defines a weapon item for non-spellcasters that grants ShieldBreaker and GiantStrength. It is
 * the inverse of the staff's restriction: isUseableByGameObject turns away spellcasters, and the
 * description adds the matching spellcaster-cannot-use line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HammerOfStrengthItem extends ItemAttribute {

	private static final long serialVersionUID = 7818564840391233165L;

	public static final String TYPE = HammerOfStrengthItem.class.getSimpleName();

	public HammerOfStrengthItem() {
		super(2, 0, 0, 0, 0, 0, 20 * 60, false);
	}

	@Override
	public String getNameString() {
		return "Hammer of Strength";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getSpellcasterCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Spellcasters are rejected before the base check, so ItemAttribute's own rules are
		// consulted only for other units.
		if (gameObject.isSpellcaster()) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Both attributes are newly created on each call, giving every holder its own pair.
		return new Attribute[] { new ShieldBreaker(), new GiantStrength() };
	}

}
