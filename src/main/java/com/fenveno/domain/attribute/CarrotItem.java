/*
 * Defines a carrot trophy item of rarity 10 that cannot be dropped. Only units whose race is
 * exactly "Knights" can use it, and the base class usability checks still apply after that.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CarrotItem extends ItemAttribute {

	private static final long serialVersionUID = -3959958198526457827L;

	public static final String TYPE = CarrotItem.class.getSimpleName();

	public CarrotItem() {
		super(0,
				0,
				0,
				0,
				1,
				0,
				0,
				false);
	}

	@Override
	public String getNameString() {
		return "Carrot";
	}

	@Override
	public String getDescriptionHtml() {
		// Builds the description from the base class helper sections in a fixed order, with the
		// flavour line placed just before the closing tag.
		return getItemDescriptionStartTag()
					+ getBonusesDescription()
					+ getSimulatedAttributesDescription()
					+ getOnlyKnightCanUseDescription()
					+ "<i>It keeps a horse happy.</i><br>"
					+ getItemDescriptionEndTag();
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
		// RULE : only Knights can use a Carrot item 
		if (!"Knights".equals(gameObject.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public boolean isDroppable() {
		// RULE : this item can't be dropped
		return false;
	}
}
