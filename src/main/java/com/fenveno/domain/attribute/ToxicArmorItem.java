/*
 * Defines a fixed armour item whose HTML description is built from the base class's start tag,
 * bonus text, simulated-attribute text and end tag, and which supplies a poison aura and poison
 * immunity as its simulated attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ToxicArmorItem extends ItemAttribute {

	private static final long serialVersionUID = 316805214302714993L;
	
	/**
	 * Taken from the class's simple name, so renaming the class changes this value.
	 */
	public final static String TYPE = ToxicArmorItem.class.getSimpleName();
	
	public ToxicArmorItem() {
		super(0, 2, 0, 0, 0, 0d, 1200, false);
	}

	@Override
	public String getNameString() {
		return "Armour of Toxicity";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "armour";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds fresh instances on every call and ignores the given game object.
		return new Attribute[] {new PoisonAura(), new PoisonImmunity()};
	}

}
