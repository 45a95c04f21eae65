/*
 * A rarity-3 staff for spellcasters that are not holy. It passes 2 in the superclass slot that
 * SoulItem fills with max magic points and simulates a SoulCapture attribute. Its description says
 * it doubles a Necromancer's chance of gaining a soul.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SoulsBellItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = SoulsBellItem.class.getSimpleName();

	public SoulsBellItem() {
		super(0, 0, 0, 2, 0, 0d, 1200, false);
	}

	@Override
	public String getNameString() {
		return "Souls Bell";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() //
				+ getBonusesDescription() //
				+ getSimulatedAttributesDescription() //
				+ "&nbsp;\u2022 Doubles the chance of gaining Soul (Necromancer only)" + "<br>" //
				+ getOnlySpellcasterCanUseDescription() //
				+ getHolyCannotUseDescription() //
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "staff";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// The spellcaster check and the non-holy check run before the superclass checks, and
		// failing either one returns false immediately.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		if (gameObject.isHoly()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds a new SoulCapture on every call instead of handing out a stored one.
		return new Attribute[] { new SoulCapture() };
	}
}
