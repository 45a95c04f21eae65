/*
 * An amulet limited to spellcasters that cannot be dropped. It does not override
 * createSimulatedAttributes, so what it adds comes from the constructor values passed to the base
 * item. Usability checks spellcaster status first and then hands off to the base rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Amulet of Raw Mana, usable only by spellcasters. Cannot be dropped.
 * 
 */
public final class AmuletOfCrystalMagicItem extends ItemAttribute {

	private static final long serialVersionUID = 4330319598722722793L;
	public static final String TYPE = AmuletOfCrystalMagicItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AmuletOfCrystalMagicItem() {
		super(0, 0, 0, 5, 0, 0.0, 2000, false);
	}

	public String getNameString() {
		return "Amulet of Raw Mana";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "amulet";
	}

	public int getItemRarity() {
		return 4;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public boolean isDroppable() {
		return false;
	}

}
