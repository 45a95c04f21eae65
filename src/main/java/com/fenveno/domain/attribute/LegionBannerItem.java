/*
 * Two-handed weapon item with rarity 3 that spellcasters cannot use. It supplies simulated
 * RallySpell and Unbreakable attributes. Its description appends the spellcaster restriction after
 * the bonus and simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class LegionBannerItem extends ItemAttribute {

	private static final long serialVersionUID = -8992067079451467106L;
	
	public static final String TYPE = LegionBannerItem.class.getSimpleName();

	public LegionBannerItem() {
		super(1, 1, 0, 0, 3, 0.0, 800, false);
	}
	
	@Override
	public String getNameString() {
		return "Legion's Banner";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getSpellcasterCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "two-handed weapon";
	}	
	
	@Override
	public int getItemRarity() {
		return 3;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Spellcasters are rejected before the inherited rules, so the superclass checks apply
		// only to other units.
		if (gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Two new instances are built on each call, whatever the unit is.
		return new Attribute[] {new RallySpell(), new Unbreakable()};
	}
}
