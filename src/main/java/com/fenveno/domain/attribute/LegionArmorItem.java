/*
 * Armour item with rarity 2 and fixed numeric settings passed to ItemAttribute. For the unit it is
 * given, it supplies a simulated Unbreakable attribute, and its description is built from the
 * inherited bonus and simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class LegionArmorItem extends ItemAttribute {

	private static final long serialVersionUID = -1704312461236180848L;

	public static final String TYPE = LegionArmorItem.class.getSimpleName();

	public LegionArmorItem() {
		super(0, 2, 0, 0, 2, 0.0, 600, false);
	}
	
	@Override
	public String getNameString() {
		return "Legion Armour";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "armour";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}	
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new Unbreakable is created on every call, so callers never share an instance, and the
		// gameObject argument is not consulted.
		return new Attribute[] {new Unbreakable()};
	}
}
