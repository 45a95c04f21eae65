/*
 * Beast-only amulet with no simulated attributes of its own; its only non-zero stat argument is
 * the fifth, 3.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfJoyItem extends ItemAttribute {

	private static final long serialVersionUID = -5105464240379461592L;

	public static final String TYPE = CollarOfJoyItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Collar of Joy";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfJoyItem() {
		// 1000 * 2 / 5 yields 400 under integer division.
		super(0, 0, 0, 0, 3, 0.0, 1000 * 2 / 5, true);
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
		// A unit whose race is not "Beasts", including one with a null race, is refused before the
		// base checks run.
		if (!"Beasts".equals(go.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}
}
