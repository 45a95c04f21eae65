/*
 * Defines a rarity-2 artefact item, usable only by spellcasters, that supplies FireResistance as
 * its simulated attribute. `isUseableByGameObject` rejects non-spellcasters before the base check.
 * The description HTML lists the bonuses, the simulated attribute and the spellcaster restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PhoenixFeatherItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = PhoenixFeatherItem.class.getSimpleName();
	
	public PhoenixFeatherItem() {
		super(0, 0, 0, 1, 0, 0.0, 500, false);
	}

	@Override
	public String getNameString() {
		return "Phoenix Feather";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getOnlySpellcasterCanUseDescription()
				+ getItemDescriptionEndTag();
	}
	

	@Override
	public String getItemType() {
		return "artefact";
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// spellcasters only
		if (!gameObject.isSpellcaster()) {
			// Non-spellcasters are refused without consulting the base rule; spellcasters still
			// have to pass it.
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Each call returns a new FireResistance, so no attribute instance is shared between
		// holders.
		return new Attribute[]{new FireResistance()};
	}

	@Override
	public int getItemRarity() {
		return 2;
	}
}
