/*
 * Amulet item of rarity 3 with all-zero stat bonuses except one constructor value. Its effect
 * comes from simulated attributes, poisonous attack and poison resistance, which also appear in
 * its HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class EarringsOfViperItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;

	public static final String TYPE = EarringsOfViperItem.class.getSimpleName();

	public EarringsOfViperItem() {
		super(0, 0, 0, 0, 0, 0, 800, false);
	}

	@Override
	public String getNameString() {
		return "Earrings of Viper";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new PoisonousAttack(), new PoisonResistance() };
	}
}
