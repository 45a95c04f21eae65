/*
 * An amulet usable only by game objects that carry an active Undead attribute; everything else
 * about it comes from the base item and its constructor values.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Amulet of False Life, usable only by undead units.
 * 
 */
public final class AmuletOfFalseLifeItem extends ItemAttribute {

	private static final long serialVersionUID = 7706041050349960336L;
	public static final String TYPE = AmuletOfFalseLifeItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AmuletOfFalseLifeItem() {
		super(0, 0, 3, 0, 0, 0.0, 2000, false);
	}

	public String getNameString() {
		return "Amulet of False Life";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getOnlyUndeadCanUseDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "amulet";
	}

	public int getItemRarity() {
		return 4;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Undead is looked up by its TYPE key as an active attribute, so an object whose Undead
		// attribute is not active is refused, and an object that passes still leaves the base
		// rules to decide.
		if (!gameObject.hasActiveAttribute(Undead.TYPE)) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

}
