/*
 * Defines a rarity-2 armour item, restricted to spellcasters, whose simulated attribute is
 * Incorporeal. `isUseableByGameObject` applies its rules in a fixed order, as described at the
 * method. The description HTML states the spellcaster-only rule alongside the bonuses and
 * simulated attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PhasingCapeItem extends ItemAttribute {

	private static final long serialVersionUID = -6372234915119824149L;
	public static final String TYPE = PhasingCapeItem.class.getSimpleName();
	
	public PhasingCapeItem() {
		super(0, 1, 0, 0, 0, 0.0, 800, false);
	}

	@Override
	public String getNameString() {
		return "Phasing Cape";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getOnlySpellcasterCanUseDescription()
				+ getItemDescriptionEndTag();
	}
	
	/**
	 * Rejects non-spellcasters first. A spellcaster that is an undead humanoid, humanoid,
	 * greenskin humanoid or sea-folk humanoid is accepted at once, skipping the base check. Any
	 * other spellcaster, for example a non-humanoid one, gets the base class's verdict.
	 */
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// only spellcasters
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		// humanoid spellcasters can always use
		if (gameObject.isUndeadHumanoid()) {
			return true;
		}
		if (gameObject.isHumanoid()) {
			return true;
		}
		if (gameObject.isGreenskinHumanoid()) {
			return true;
		}
		if (gameObject.isSeaFolkHumanoid()) {
			return true;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public String getItemType() {
		return "armour";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A fresh Incorporeal instance is returned in a new array on each call.
		return new Attribute[]{new Incorporeal()};
	}

}
