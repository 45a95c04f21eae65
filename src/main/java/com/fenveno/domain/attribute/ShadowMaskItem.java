/*
 * Defines a headgear item that grants a stealth attack and that spellcasters cannot use. Usability
 * checks the spellcaster flag before handing off to the base item rules, and the item is limited
 * to the single product id it lists.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShadowMaskItem extends ItemAttribute {

	public static final String TYPE = ShadowMaskItem.class.getSimpleName();

	private static final long serialVersionUID = 6745686824255887802L;

	public ShadowMaskItem() {
		super(0, 1, 0, 0, 0, 0.0, 400, false);
	}

	@Override
	public String getNameString() {
		return "Shadow Mask";
	}

	@Override
	public String getDescriptionHtml() {
		// The spellcaster restriction text goes after the simulated attributes and before the
		// closing tag.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getSpellcasterCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new StealthAttack() };
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Spellcasters are rejected first, so the inherited checks run only for non-spellcasters.
		if (gameObject.isSpellcaster()) {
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
		return "headgear";
	}	

	@Override
	public int getItemRarity() {
		return 2;
	}
	
}
