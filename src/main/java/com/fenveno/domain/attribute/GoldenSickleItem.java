/*
 * Defines a two-handed weapon item that grants a StealExperienceAttack attribute through
 * createSimulatedAttributes. It adds no usage restriction beyond ItemAttribute's own, and its
 * description lists only the base bonuses and the simulated attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class GoldenSickleItem extends ItemAttribute {

	private static final long serialVersionUID = -4462698450259768265L;

	public static final String TYPE = GoldenSickleItem.class.getSimpleName();

	public GoldenSickleItem() {
		super(2, 0, 0, 0, 0, 0, 0, false);
	}

	@Override
	public String getNameString() {
		return "Golden Sickle";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "two-handed weapon";
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A fresh StealExperienceAttack is returned on each call, so holders never share one
		// attribute object.
		return new Attribute[] { new StealExperienceAttack() };
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

}
