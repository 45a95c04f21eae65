/*
 * Defines a rarity-2 ring item that builds its HTML description from inherited fragments and,
 * through createSimulatedAttributes, gives its holder a Parry attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfAgilityItem extends ItemAttribute{
	private static final long serialVersionUID = 3452791404560073523L;

	/**
	 * Evaluates to the class's simple name, "RingOfAgilityItem".
	 */
	public static final String TYPE = RingOfAgilityItem.class.getSimpleName();
 
	public RingOfAgilityItem(){
		super(0, 0, 0, 0, 0, 0.0, 200, false);
	}
	
	@Override
	public String getNameString(){
		return "Ring of Agility";
	}
	
	@Override
	public String getDescriptionHtml(){
		return 
		getItemDescriptionStartTag() +
		getBonusesDescription() +
		getSimulatedAttributesDescription() +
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
	public Attribute[] createSimulatedAttributes(final GameObject gameObject){
		// Ignores the passed object and allocates a new array and a new Parry on each call, so no
		// two callers get the same instance.
		return (new Attribute[]{new Parry()});
	}
}
