/*
 * Headgear item with rarity 2 that spellcasters cannot use. It supplies a simulated Unbreakable
 * attribute. Its description adds the spellcaster restriction after the inherited bonus and
 * simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class LegionHelmetItem extends ItemAttribute {

	private static final long serialVersionUID = -6372234915119824149L;

	public static final String TYPE = LegionHelmetItem.class.getSimpleName();

	public LegionHelmetItem() {
		super(0, 1, 0, 0, 2, 0.0, 400, false);
	}
	
	@Override
	public String getNameString() {
		return "Legion Helmet";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getSpellcasterCannotUseDescription() + getItemDescriptionEndTag();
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
		if (gameObject.isSpellcaster()) {
			// Spellcasters are refused here before any inherited usability rule is consulted.
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new Unbreakable is returned on every call, and the unit passed in is ignored.
		return new Attribute[] {new Unbreakable()};
	}
}
