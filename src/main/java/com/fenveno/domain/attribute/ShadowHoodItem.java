/*
 * Defines a headgear item that grants two simulated abilities, a stealing spell and a stealth
 * attack. Its HTML description is built from the inherited item description pieces.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShadowHoodItem extends ItemAttribute {

	public static final String TYPE = ShadowHoodItem.class.getSimpleName();

	private static final long serialVersionUID = 4792494638713275590L;

	public ShadowHoodItem() {
		super(0, 0, 0, 0, 0, 0.0, 500, false);
	}

	@Override
	public String getNameString() {
		return "Shadow Hood";
	}

	@Override
	public String getDescriptionHtml() {
		// The start and end tags must wrap the bonus and simulated-attribute sections, so the
		// pieces are joined in this order.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "headgear";
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// New attribute instances are built on each call, and the passed game object is not read.
		return new Attribute[] { new StealItemSpell(), new StealthAttack() };
	}

	@Override
	public int getItemRarity() {
		return 2;
	}
}
