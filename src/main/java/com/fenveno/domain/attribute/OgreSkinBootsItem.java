/*
 * Shoes of rarity 3 that spellcasters can't use. They supply simulated Stupidity and BigTarget
 * attributes and list one allowed product id. The description assembles bonuses, simulated
 * attributes and the spellcaster-cannot-use note between the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OgreSkinBootsItem extends ItemAttribute {

	private static final long serialVersionUID = 5721310292116968700L;

	public static final String TYPE = OgreSkinBootsItem.class.getSimpleName();

	public OgreSkinBootsItem() {
		super(0, 1, 1, 0, 0, 0, 1200, false);
	}

	@Override
	public String getNameString() {
		return "Ogre's Skin Shoes";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getSpellcasterCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String[] getAllowedProductIds() {
		return new String[] { "AOFSHINOBI" };
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Returns two new attribute instances on every call, Stupidity then BigTarget, so callers
		// never share them.
		return new Attribute[] { new Stupidity(), new BigTarget() };
	}

	@Override
	public String getItemType() {
		return "shoes";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Spellcasters are refused before super runs, so the inherited rules can't grant them use.
		if (gameObject.isSpellcaster()) return false;
		return super.isUseableByGameObject(gameObject);
	}

}
