/*
 * A ring of rarity 10 whose constructor arguments are all zero or false. It supplies simulated
 * InvisibilitySelfSpell and Ghost attributes. Its description adds a fixed italic line inside the
 * item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OneOfManyRingItem extends ItemAttribute {

	private static final long serialVersionUID = -7631714916723108399L;

	public static final String TYPE = OneOfManyRingItem.class.getSimpleName();

	public OneOfManyRingItem() {
		super(0, 0, 0, 0, 0, 0, 0, false);
	}

	@Override
	public String getNameString() {
		return "One-Of-Many Ring";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + "<i>One to rule them all!</i><br>" + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "ring";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds new InvisibilitySelfSpell and Ghost instances on every call, so callers never
		// share them.
		return new Attribute[] { new InvisibilitySelfSpell(), new Ghost() };
	}

}
