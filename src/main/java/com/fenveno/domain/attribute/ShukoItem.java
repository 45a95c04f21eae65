/*
 * Defines an item of type "weapon" that grants double attack and dual wield. Only units whose race
 * is exactly "Ninjas" can use it, and it is limited to one listed product id. The race restriction
 * is checked before the base item rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShukoItem extends ItemAttribute {

	public static final String TYPE = ShukoItem.class.getSimpleName();

	private static final long serialVersionUID = -648803904185232071L;

	public ShukoItem() {
		super(1, 0, 0, 0, 0, 0.0, 800, false);
	}

	@Override
	public String getNameString() {
		return "Shuko";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyNinjaCanUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Two new attribute instances are created on each call, and the passed game object is
		// ignored.
		return new Attribute[] { new DoubleAttack(), new DualWield() };
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// A null race makes equals on the literal return false, so such units are refused without
		// an exception. Only an exact, case-sensitive match reaches super.
		if (!"Ninjas".equals(gameObject.getRace())) {
			return false;
		} else {
			return super.isUseableByGameObject(gameObject);
		}
	}

	@Override
	public String[] getAllowedProductIds() {
		return new String[] { "AOFSHINOBI" };
	}

	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

}
