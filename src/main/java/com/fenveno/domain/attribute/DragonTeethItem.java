/*
 * Two-handed weapon item with fixed base bonuses and rarity 2. Its simulated attributes are double
 * attack and fire resistance, and both are listed in its HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DragonTeethItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;

	public static final String TYPE = DragonTeethItem.class.getSimpleName();

	public DragonTeethItem() {
		super(1, 0, 0, 0, 0, 0, 1000, false);
	}

	@Override
	public String getNameString() {
		return "Dragon Teeth";
	}

	@Override
	public String getDescriptionHtml() {
		// Unlike DragonSlayerItem, no vs-dragons line is added.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()		
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "two-handed weapon";
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new DoubleAttack(), new FireResistance() };
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
}
