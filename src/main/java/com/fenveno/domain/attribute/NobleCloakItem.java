/*
 * An armour item of rarity 1. Usability is granted at once to undead, plain, greenskin or sea-folk
 * humanoids. Every other unit is left to the inherited rules. Its description adds the
 * spellcaster-can-use note between the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NobleCloakItem extends ItemAttribute {

	private static final long serialVersionUID = -6396083429025267266L;

	public static final String TYPE = NobleCloakItem.class.getSimpleName();

	/**
	 * Item class constructor.
	 */
	public NobleCloakItem() {
		super(0, 1, 0, 0, 2, 0, 300, false);
	} // NobleCloakItem

	@Override
	public String getNameString() {
		return "Noble's Cloak";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getSpellcasterCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "armour";
	}

	@Override
	public int getItemRarity() {
		return 1;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Each of the four humanoid checks returns true immediately, so a matching unit bypasses
		// the inherited check entirely. Only units failing all four reach super.
		if (gameObject.isUndeadHumanoid()) return true;
		if (gameObject.isHumanoid()) return true;
		if (gameObject.isGreenskinHumanoid()) return true;
		if (gameObject.isSeaFolkHumanoid()) return true;
		return super.isUseableByGameObject(gameObject);
	}

}
