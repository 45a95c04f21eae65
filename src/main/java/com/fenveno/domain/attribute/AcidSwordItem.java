/*
 * Defines the "Acid Sword" weapon item of rarity 2. Its HTML description is built from the base
 * class's start tag, bonuses, simulated attributes and end tag, and it grants a poisonous attack
 * plus an acid wave spell.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class AcidSwordItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = AcidSwordItem.class.getSimpleName();
	
	public AcidSwordItem() {
		super(1, 0, 0, 0, 0, 0D, 800, false);
	}

	@Override
	public String getNameString() {
		return "Acid Sword";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() +
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// Each call builds new attribute instances, so callers never share them.
		return new Attribute[] {new PoisonousAttack(), new AcidWaveSpell(4, 1) };
	}

	@Override
	public int getItemRarity() {
		return 2;
	}	

}
