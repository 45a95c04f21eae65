/*
 * Beast-only amulet whose stat arguments are all zero and whose effect comes from the Spikes
 * attribute returned by createSimulatedAttributes. Like the Anti-Magic collar, it passes false as
 * the last constructor flag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfSpikesItem extends ItemAttribute {

	private static final long serialVersionUID = 7012854640932033438L;

	public static final String TYPE = CollarOfSpikesItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Spiked Collar";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfSpikesItem() {
		// 1000 * 3 / 5 evaluates to 600.
		super(0, 0, 0, 0, 0, 0.0, 1000 * 3 / 5, false);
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
		// A fresh Spikes instance is created on every call.
		return new Attribute[] { new Spikes() };
	}
}
