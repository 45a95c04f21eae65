/*
 * A trophy item of rarity 10 that can't be dropped. It gives no simulated attributes of its own.
 * Its description adds one fixed italic line after the bonus and simulated-attribute sections,
 * inside the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OgreHeadItem extends ItemAttribute {

	private static final long serialVersionUID = -3369145485200663467L;

	public static final String TYPE = OgreHeadItem.class.getSimpleName();

	/**
	 * Item class constructor.
	 */
	public OgreHeadItem() {
		super(1, 0, 0, 0, 0, 0, 0, false);
	} // OgreHeadItem

	@Override
	public String getNameString() {
		return "Ogre's Head";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + "<i>It's gruesome!</i><br>" + getItemDescriptionEndTag();
	}

	@Override
	public boolean isDroppable() {
		// Always returns false, whatever the item's state.
		return false;
	}

	@Override
	public String getItemType() {
		return "trophy";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

}
