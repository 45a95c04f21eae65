/*
 * Headgear item with rarity 2 that only spellcasters can use. It supplies a simulated Unbreakable
 * attribute. Its description adds the spellcaster-only notice after the inherited bonus and
 * simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class LegionMageHoodItem extends ItemAttribute {
	
	private static final long serialVersionUID = 6336851637303322838L;

	public static final String TYPE = LegionMageHoodItem.class.getSimpleName();

	public LegionMageHoodItem() {
		super(0, 1, 0, 1, 0, 0.0, 600, false);
	}
	
	@Override
	public String getNameString() {
		return "Legion Mage's Hood";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "headgear";
	}	
	
	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// This is the reverse of the Legion helmet and banner rule: any unit that is not a
		// spellcaster is refused before the inherited checks run.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new Unbreakable is built on each call, whatever the unit is.
		return new Attribute[] {new Unbreakable()};
	}
}
