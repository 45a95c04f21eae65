/*
 * An armour item with no usage limit of its own that, while held, adds two simulated attributes,
 * Backstab Damage and Poison Resistance.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Assassin's Armour that grants Backstab Damage and Poison Resistance.
 */
public final class AssassinArmorItem extends ItemAttribute {

	private static final long serialVersionUID = -330024311087353987L;
	public static final String TYPE = AssassinArmorItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AssassinArmorItem() {
		super(1, 2, 0, 0, 0, 0.0, 1000, false);
	}

	public String getNameString() {
		return "Assassin's Armour";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "armour";
	}

	public int getItemRarity() {
		return 2;
	}

	/**
	 * A new two-element array is built on each call. BackstabDamage comes first, and that
	 * attribute's own description shows its fixed DAMAGEBONUS of 1.
	 */
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
			new BackstabDamage(),
			new PoisonResistance()
		};
	}

}
