/*
 * A rarity-3 artefact restricted to the Mages race. It passes 3 in the superclass slot that
 * SoulItem fills with max magic points, and its description adds the mage-only line after the
 * bonuses and simulated attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SphereOfMagicItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = SphereOfMagicItem.class.getSimpleName();

	public SphereOfMagicItem() {
		super(0, 0, 0, 3, 0, 0d, 1000, false);
	}

	@Override
	public String getNameString() {
		return "Sphere of Magic";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() //
				+ getBonusesDescription() //
				+ getSimulatedAttributesDescription() //
				+ getOnlyMageCanUseDescription() //
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "artefact";
	}

	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// The race must match exactly. Because equals is called on the literal, a null race
		// returns false, and the superclass checks run only after this passes.
		if (!"Mages".equals(gameObject.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public int getItemRarity() {
		return 3;
	}
}
