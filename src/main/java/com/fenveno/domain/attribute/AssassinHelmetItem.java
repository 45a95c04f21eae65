/*
 * A headgear item open to any game object the base rules allow. While held it adds Stealth Attack
 * and Magic Resistance as simulated attributes, which the generic simulated-attribute fragment
 * lists in its description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Assassin's Helmet that grants Stealth Attack and Magic Resistance.
 * 
 */
public final class AssassinHelmetItem extends ItemAttribute {

	private static final long serialVersionUID = 8389569395103430936L;
	public static final String TYPE = AssassinHelmetItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AssassinHelmetItem() {
		super(1, 0, 0, 0, 0, 0.0, 600, false);
	}

	public String getNameString() {
		return "Assassin's Helmet";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "headgear";
	}

	public int getItemRarity() {
		return 2;
	}

	/**
	 * Both attributes are created anew on every call, in the order Stealth Attack then Magic
	 * Resistance.
	 */
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
			new StealthAttack(),
			new MagicResistance()
		};
	}

}
