/*
 * Defines a rarity-2 artefact costing 400 with +1 alpha that grants a simulated CleanseSpell. It
 * can be used only by spellcasters, and the description states that restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class TearOfGodItem extends ItemAttribute {

	private static final long serialVersionUID = 7791353979460177121L;

	public static final String TYPE = TearOfGodItem.class.getSimpleName();

	public TearOfGodItem() {
		super(0, /* hp */
				1,//alpha
				0, //mr
				0, /* min dmg */
				0, /* max dmg */
				0.0, /* melee range bonus */
				400, /* cost */
				false);
	}

	@Override
	public String getNameString() {
		return "Tear of God";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()		
				+getBonusesDescription()
				+getSimulatedAttributesDescription() 
				+getOnlySpellcasterCanUseDescription()
				+getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "artefact";
	}
	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public boolean isUseableByGameObject(final GameObject go) {
		// Non-casters are refused at once; casters must still pass the base usability rule.
		if(!go.isSpellcaster()){
			return false;
		}
		return super.isUseableByGameObject(go);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// A new CleanseSpell is built on every call, so each caller receives its own instance.
		return new Attribute[]{new CleanseSpell()};
	}

}
