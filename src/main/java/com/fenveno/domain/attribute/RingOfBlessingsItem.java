/*
 * Defines a rarity-2 ring item usable only by spellcasters that are not evil, which lends a
 * MassBlessSpell attribute through createSimulatedAttributes and lists both usage limits in its
 * HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfBlessingsItem extends ItemAttribute{
	private static final long serialVersionUID = 3452791404560073523L;

	public static final String TYPE = RingOfBlessingsItem.class.getSimpleName();
 
	public RingOfBlessingsItem(){
		super(0, 0, 0, 0, 0, 0.0, 400, false);
	}
	
	@Override
	public String getNameString(){
		return "Ring of Blessings";
	}
	
	@Override
	public String getDescriptionHtml(){
		// The fragments are joined in this order, so the two restriction notes follow the bonuses
		// and the simulated attributes.
		return 
		getItemDescriptionStartTag() +
		getBonusesDescription() +
		getSimulatedAttributesDescription() +
		getOnlySpellcasterCanUseDescription() +
		getEvilCannotUseDescription() +
		getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "ring";
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public boolean isUseableByGameObject(final GameObject gameObject){
		// Both checks run before the superclass test, so it only sees spellcasters that are not
		// evil; a null object throws NullPointerException here.
		if( !gameObject.isSpellcaster() ){
			return false; 
		}
		if( gameObject.isEvil() ){
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject){
		return (new Attribute[]{new MassBlessSpell()});
	}
}
