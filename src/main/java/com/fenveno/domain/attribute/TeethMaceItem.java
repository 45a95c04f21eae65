/*
 * Defines a rarity-2 weapon costing 800 that adds 2 hp and grants simulated Spikes. Unlike
 * TearOfGodItem's rule, it is refused to spellcasters.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class TeethMaceItem extends ItemAttribute {

	private static final long serialVersionUID = -6362213436017033535L;

	public static final String TYPE = TeethMaceItem.class.getSimpleName();

	public TeethMaceItem() {
		super(2, /* hp */
				0,//alpha
				0, //mr
				0, /* min dmg */
				0, /* max dmg */
				0.0, /* melee range bonus */
				800, /* cost */
				false);
	}

	@Override
	public String getNameString() {
		return "Teeth Mace";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()		
				+getBonusesDescription()
				+getSimulatedAttributesDescription() 
				+getSpellcasterCannotUseDescription()
				+getItemDescriptionEndTag();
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
	public boolean isUseableByGameObject(final GameObject go) {
		// Spellcasters are refused before the base check; every other unit must still pass the
		// base usability rule.
		if(go.isSpellcaster()){
			return false;
		}
		return super.isUseableByGameObject(go);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// A new Spikes is built on every call, so each caller receives its own instance.
		return new Attribute[]{new Spikes()};
	}

}
