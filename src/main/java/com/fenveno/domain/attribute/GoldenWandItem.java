/*
 * Defines a staff item limited to spellcasters that grants three simulated attributes:
 * ChainLightingSpell, LightingAura and LightingResistance. isUseableByGameObject and the
 * description's spellcaster-only line express the same rule, so a change to one should be matched
 * in the other.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class GoldenWandItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;

	public static final String TYPE = GoldenWandItem.class.getSimpleName();

	public GoldenWandItem() {
		super(0, 0, 0, 3, 0, 0, 30 * 60, false);
	}

	@Override
	public String getNameString() {
		return "Golden Wand";
	}

	@Override
	public String getDescriptionHtml() {
		// The spellcaster-only notice is appended here because isUseableByGameObject rejects
		// non-spellcasters.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "staff";
	}

	@Override
	public int getItemRarity() {
		return 4;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// A non-spellcaster is rejected before the base check runs, so the base rules are only
		// consulted for spellcasters.
		if (!gameObject.isSpellcaster()) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new ChainLightingSpell(), new LightingAura(), new LightingResistance() };
	}

}
