/*
 * Beast-only amulet that passes 1 for both of its first two stat arguments and does not override
 * createSimulatedAttributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfPowerItem extends ItemAttribute {

	private static final long serialVersionUID = 1222906519149384199L;

	public static final String TYPE = CollarOfPowerItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Collar of Power";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfPowerItem() {
		// 1000 * 2 / 5 is 400, the same figure the Joy collar passes.
		super(1, 1, 0, 0, 0, 0.0, 1000 * 2 / 5, true);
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
		// The race gate comes first; the inherited usability rules only run for beasts.
		if (!"Beasts".equals(go.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}
}
