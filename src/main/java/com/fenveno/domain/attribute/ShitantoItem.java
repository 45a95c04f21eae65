/*
 * Defines a two-handed weapon that grants a multi attack. Only units whose race is exactly
 * "Ninjas" can use it, and it is limited to one listed product id. The race check runs before the
 * inherited usability rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShitantoItem extends ItemAttribute {

	public static final String TYPE = ShitantoItem.class.getSimpleName();

	private static final long serialVersionUID = -305956982494294746L;

	public ShitantoItem() {
		super(2, 2, 0, 0, 0, 0.0, 1200, false);
	}

	@Override
	public String getNameString() {
		return "Shitanto";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyNinjaCanUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new MultiAttack() };
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Calling equals on the literal makes a null race return false instead of throwing. The
		// comparison is case-sensitive, so a race of "ninjas" is rejected as well.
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
		return "two-handed weapon";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

}
