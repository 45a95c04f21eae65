/*
 * An armour item of rarity 1 with the same usability rules as the noble cloak. Undead, plain,
 * greenskin and sea-folk humanoids may always use it, and other units defer to the inherited
 * check. It differs from the cloak only in its constructor values and name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NobleClothesItem extends ItemAttribute {

	private static final long serialVersionUID = -6372234915119824149L;

	public static final String TYPE = NobleClothesItem.class.getSimpleName();

	/**
	 * Item class constructor.
	 */
	public NobleClothesItem() {
		super(0, 1, 0, 0, 0, 0, 200, false);
	} // NobleClothesItem

	@Override
	public String getNameString() {
		return "Noble Clothes";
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
		// Any single humanoid match returns true without consulting super. Reordering these checks
		// changes nothing, since every branch gives the same result.
		if (gameObject.isUndeadHumanoid()) return true;
		if (gameObject.isHumanoid()) return true;
		if (gameObject.isGreenskinHumanoid()) return true;
		if (gameObject.isSeaFolkHumanoid()) return true;
		return super.isUseableByGameObject(gameObject);
	}

}
