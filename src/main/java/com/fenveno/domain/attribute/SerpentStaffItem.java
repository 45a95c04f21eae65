/*
 * Describes a staff of rarity 2 that only spellcasters may use and that grants PoisonImmunity and
 * SummonSnakesSpell as simulated attributes. Its HTML description appends a spellcaster-only note
 * after the inherited bonus and simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SerpentStaffItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = SerpentStaffItem.class.getSimpleName();	

	public SerpentStaffItem() {
		super(0,0,0,2,0,0.0,1000,false);
	}
	public String getNameString() {
		return "Serpent Staff";
	}
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
	}
	public String getItemType() {
		return "staff";
	}	
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Non-spellcasters are rejected before the inherited check runs, so both conditions must
		// pass.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}	
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// New instances are created on every call, independent of the game object passed in.
		return new Attribute[] { new PoisonImmunity(), new SummonSnakesSpell() };
	}	
	public int getItemRarity() {
		return 2;
	}

}
