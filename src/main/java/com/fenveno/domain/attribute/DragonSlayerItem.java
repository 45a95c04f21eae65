/*
 * Weapon item with fixed base bonuses, rarity 10, a description line for its attack bonus against
 * dragons, and fire resistance granted as a simulated attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DragonSlayerItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;

	public static final String TYPE = DragonSlayerItem.class.getSimpleName();

	/**
	 * Only passed to the description helper below. Nothing in this class changes attack with it.
	 */
	public static final int ATTACKBONUS_DRAGONS = 3;

	public DragonSlayerItem() {
		super(2, 0, 0, 0, 0, 0, 0, false);
	}

	@Override
	public String getNameString() {
		return "Dragon Slayer";
	}

	@Override
	public String getDescriptionHtml() {
		// The description is built in this order: start tag, generic bonuses, the vs-dragons line
		// for ATTACKBONUS_DRAGONS, simulated attributes, end tag.
		return getItemDescriptionStartTag() + getBonusesDescription() + getBonusAttackVsDragonsDescription(ATTACKBONUS_DRAGONS)
				+ getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new FireResistance() };
	}
}
