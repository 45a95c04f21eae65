/*
 * Defines an amulet item that grants a Transmutation attribute and cannot be used by evil or holy
 * units. The two alignment checks in isUseableByGameObject match the two cannot-use lines in the
 * description, and the base ItemAttribute rules apply only to units that pass both checks.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class GoldmanAmuletItem extends ItemAttribute {

	private static final long serialVersionUID = -3369145485200663467L;

	public static final String TYPE = GoldmanAmuletItem.class.getSimpleName();

	public GoldmanAmuletItem() {
		super(0, 0, 0, 0, 0, 0, 10 * 60, false);
	}

	@Override
	public String getNameString() {
		return "Goldman's Amulet";
	}

	@Override
	public String getDescriptionHtml() {
		// Both the holy and the evil cannot-use lines are included, matching the two rejections in
		// isUseableByGameObject.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
				+ getHolyCannotUseDescription() + getEvilCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new Transmutation() };
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Evil and holy are tested separately, so a unit that is either one is rejected, and only
		// a unit that is neither reaches the base check.
		if (gameObject.isEvil()) {
			return false;
		}
		if (gameObject.isHoly()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

}
