/*
 * Defines a weapon item that simulates a LightingAttack for its holder. Its HTML description joins
 * the base bonus text, the simulated-attribute text and a spellcaster restriction notice, and its
 * usability check turns spellcasters away before applying the base rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HammerOfLightingItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;

	/* Item Metadata */
	public static final String
			TYPE = HammerOfLightingItem.class.getSimpleName();

	/* Constructor(s) */

	public HammerOfLightingItem() {
		super(2,0,0,0,0,0,800,false);
	}
	
    /* Description */

    @Override
    public String getNameString() {
        return "Hammer of Lightning";
    }
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()+
				this.getBonusesDescription()+
				this.getSimulatedAttributesDescription()+ 
				this.getSpellcasterCannotUseDescription()+
				getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "weapon";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// Spellcasters are refused outright, so the base check only runs for non-spellcasters.
		if (gameObject.isSpellcaster()) {
			return false;
		} else {
			return super.isUseableByGameObject(gameObject);
		}
	}
	
	/* Simulated Attributes */

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A fresh LightingAttack is built on each call, so no two callers share one instance.
		return new Attribute[] {
                new LightingAttack()
		};
	}
}
