/*
 * An artefact item of rarity 10 that only units of race "Knights" may use. Its HTML description
 * places the inherited bonus section, the simulated-attribute section and the knight-only note
 * between the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NobilityPatentItem extends ItemAttribute {

	private static final long serialVersionUID = 2551256999799634455L;

	public static final String TYPE = NobilityPatentItem.class.getSimpleName();

	/**
	 * Item class constructor.
	 */
	public NobilityPatentItem() {
		super(1, 0, 0, 0, 0, 0, 0, false);
	} // NobilityPatentItem

	@Override
	public String getNameString() {
		return "Patent of Nobility";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyKnightCanUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "artefact";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// The race test runs first. Because it compares from the constant, a null race returns
		// false rather than throwing. Only units that pass are handed to the inherited usability
		// rules.
		if (!"Knights".equals(gameObject.getRace())) return false;
		return super.isUseableByGameObject(gameObject);
	}

}
