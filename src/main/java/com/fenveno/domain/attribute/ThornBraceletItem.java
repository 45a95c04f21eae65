/*
 * Defines an artefact item that holy units cannot use. Any other unit goes through the base check.
 * While worn it grants Spikes as a simulated attribute, and its description adds a note that holy
 * units cannot use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ThornBraceletItem extends ItemAttribute {
	private static final long serialVersionUID = 6560719098330610162L;

	public static final String TYPE = ThornBraceletItem.class.getSimpleName();

	public ThornBraceletItem() {
		super(1, 0, -1, 0, 0, 0D, 600, false);
	}

	@Override
	public String getNameString() {
		return "Bracelet of Thorns";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getHolyCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "artefact";
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Holy is checked first, so the base check never runs for holy units.
		if (gameObject.isHoly()) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Each call builds a new Spikes instance for the wearer.
		return new Attribute[] { new Spikes() };
	}

	@Override
	public int getItemRarity() {
		return 2;
	}
}
