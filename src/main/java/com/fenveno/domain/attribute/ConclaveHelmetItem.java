/*
 * Headgear item limited to objects with an active Demon attribute. It supplies
 * ElementalsResistance and shares the rarity and demon-only gating of the Conclave amulet.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ConclaveHelmetItem extends ItemAttribute {

	private static final long serialVersionUID = 2687465243003405203L;

	public static final String TYPE = ConclaveHelmetItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Conclave Helmet";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyDemonCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public ConclaveHelmetItem() {
		// 6 * 1000 / 5 evaluates to 1200; multiplying before dividing keeps the int division exact
		// here.
		super(1, 1, 0, 0, 0, 0.0, 6 * 1000 / 5, false);
	}

	@Override
	public String getItemType() {
		return "headgear";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public boolean isUseableByGameObject(final GameObject go) {
		// Without an active Demon attribute the item is refused before ItemAttribute's checks run.
		if (!go.hasActiveAttribute(Demon.TYPE)) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject owner) {
		return new Attribute[] { new ElementalsResistance() };
	}

}
