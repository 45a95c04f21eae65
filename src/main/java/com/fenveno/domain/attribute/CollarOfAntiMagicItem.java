/*
 * Amulet item that only units whose race is "Beasts" can use. Through createSimulatedAttributes it
 * supplies an ImprovedMagicResistance attribute. Fixed stat values go to the ItemAttribute
 * constructor, and the tooltip is assembled from the base-class fragments.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfAntiMagicItem extends ItemAttribute {

	private static final long serialVersionUID = -5392826123208072867L;

	public static final String TYPE = CollarOfAntiMagicItem.class
			.getSimpleName();

	@Override
	public String getNameString() {
		return "Anti-Magic Collar";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfAntiMagicItem() {
		// 1000 * 3 / 5 is int arithmetic and evaluates to 600 before it reaches the superclass.
		super(0, 0, 0, -2, 0, 0.0, 1000 * 3 / 5, false);
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}

	@Override
	public boolean isUseableByGameObject(final GameObject go) {
		// The race check runs first, so a non-beast is rejected before the base rules are
		// consulted. Because the literal is on the left, a null race also yields false.
		if (!"Beasts".equals(go.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject owner) {
		return new Attribute[] { new ImprovedMagicResistance() };
	}

}
