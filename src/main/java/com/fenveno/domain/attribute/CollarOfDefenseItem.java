/*
 * Beast-only amulet that carries only its constructor stat values and does not override
 * createSimulatedAttributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfDefenseItem extends ItemAttribute {

	private static final long serialVersionUID = 1222906519149384199L;

	public static final String TYPE = CollarOfDefenseItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Collar of Defense";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfDefenseItem() {
		// The only non-zero stat argument is the second one, 2; 1000 * 3 / 5 evaluates to 600 in
		// int arithmetic.
		super(0, 2, 0, 0, 0, 0.0, 1000 * 3 / 5, true);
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
		// Race is compared with the literal on the left, so a null race is rejected too.
		if (!"Beasts".equals(go.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}
}
