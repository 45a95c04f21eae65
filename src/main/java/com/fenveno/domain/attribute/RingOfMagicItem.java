/*
 * Defines a rarity-1 ring item usable only by spellcasters; its HTML description ends with a
 * spellcaster-only note, and its constructor passes 1 as the fourth superclass argument.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfMagicItem extends ItemAttribute{
	private static final long serialVersionUID = 3452791404560073523L;

	public static final String TYPE = RingOfMagicItem.class.getSimpleName();
 
	public RingOfMagicItem(){
		super(0, 0, 0, 1, 0, 0.0, 200, false);
	}
	
	@Override
	public String getNameString(){
		return "Ring of Magic";
	}
	
	@Override
	public String getDescriptionHtml(){
		return 
		getItemDescriptionStartTag() +
		getBonusesDescription() +
		getSimulatedAttributesDescription() +
		getOnlySpellcasterCanUseDescription() +
		getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "ring";
	}
	
	@Override
	public int getItemRarity() {
		return 1;
	}
	
	@Override
	public boolean isUseableByGameObject(final GameObject gameObject){
		// A non-spellcaster is rejected here without consulting the superclass, so it fails even
		// when the inherited test would pass.
		if( !gameObject.isSpellcaster() ){
			return false; 
		}
		return super.isUseableByGameObject(gameObject);
	}
}
