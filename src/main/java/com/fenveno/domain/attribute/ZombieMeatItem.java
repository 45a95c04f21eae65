/*
 * Defines a trophy item named "Zombie's Meat" with rarity 10 that no game object can use and that
 * cannot be dropped. Its HTML description places the inherited bonus and simulated-attribute text,
 * then a fixed italic flavour line, between the inherited start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ZombieMeatItem extends ItemAttribute {
	private static final long serialVersionUID = -3309617776681999089L;

	/**
	 * TYPE is the simple class name, so renaming the class changes this value.
	 */
	public static final String TYPE = ZombieMeatItem.class.getSimpleName();

	public ZombieMeatItem() {
		super(0, 0, 0, 0, 0, 0.0, 0, false);
	}

	@Override
	public String getNameString() {
		return "Zombie's Meat";
	}

	@Override
	public String getDescriptionHtml() {
		String result =
			getItemDescriptionStartTag() +
			getBonusesDescription() +
			getSimulatedAttributesDescription() +
			"<i>An awful piece of zombie.</i><br>" +
			getItemDescriptionEndTag();

		return result;
	}

	@Override
	public String getItemType() {
		return "trophy";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		return false;
	}
	
	@Override
	public boolean isDroppable() {
		return false;
	}
}
