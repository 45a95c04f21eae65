/*
 * Defines a shield item whose only simulated ability is an elemental resistance. Its description
 * is built from the shared item HTML pieces, and it adds no usage restriction beyond the inherited
 * one.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShieldOfAgesItem extends ItemAttribute {

	public static final String TYPE = ShieldOfAgesItem.class.getSimpleName();

	private static final long serialVersionUID = 5300360908490657904L;

	public ShieldOfAgesItem() {
		super(0, 2, 0, 0, 0, 0.0, 1200, false);
	}

	@Override
	public String getNameString() {
		return "Shield of Ages";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "shield";
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new resistance attribute is created on each call, and the game object argument is not
		// used.
		return new Attribute[] { new ElementalsResistance() };
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

}
