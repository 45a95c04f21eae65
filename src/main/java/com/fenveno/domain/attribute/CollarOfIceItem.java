/*
 * Beast-only amulet that supplies two attributes, FreezingAttack and ColdResistance, as new
 * instances each time createSimulatedAttributes is called. All of its stat arguments are zero
 * apart from 1000 and the boolean flag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfIceItem extends ItemAttribute {

	private static final long serialVersionUID = -7839921278070831406L;

	public static final String TYPE = CollarOfIceItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Icy Collar";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfIceItem() {
		// 1000 is passed directly, unlike the siblings that scale it by a fraction such as 3 / 5.
		super(0, 0, 0, 0, 0, 0.0, 1000, true);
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
		if (!"Beasts".equals(go.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject owner) {
		// A new array holding new attribute objects is built on each call, so callers never share
		// instances through this method.
		return new Attribute[] { new FreezingAttack(), new ColdResistance() };
	}

}
