/*
 * Defines a rarity-3 shield item whose description lists its bonuses, its simulated attributes and
 * the rule that holy units cannot use it. `isUseableByGameObject` rejects holy units before
 * deferring to the base check. `createSimulatedAttributes` supplies a Ghost attribute for the
 * item.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PhantomShieldItem extends ItemAttribute {

	private static final long serialVersionUID = 4430744434845532267L;
	public static final String TYPE = PhantomShieldItem.class.getSimpleName();
	
	public PhantomShieldItem() {
		super(0, 1, 0, 0, 0, 0.0, 1000, false);
	}

	@Override
	public String getNameString() {
		return "Phantom Shield";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getHolyCannotUseDescription()
				+ getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "shield";
	}
	
	@Override
	public int getItemRarity() {
		return 3;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// holy units cannot use
		if (gameObject.isHoly()) {
			// Holy units are rejected before the base rule runs, so no base rule can let them use
			// the shield.
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds a new one-element array holding a fresh Ghost on every call, so callers never
		// share an instance.
		return new Attribute[]{new Ghost()};
	}

}
