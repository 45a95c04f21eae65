/*
 * Sells for 500 as a rarity-2 artefact with +1 alpha, and grants a simulated PoisonResistance that
 * appears in its description through getSimulatedAttributesDescription.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SwampBerriesItem extends ItemAttribute {

	private static final long serialVersionUID = -1129436648475506030L;

	public static final String TYPE = SwampBerriesItem.class.getSimpleName();

	public SwampBerriesItem() {
		super(0, /* hp */
				1,//alpha
				0, //mr
				0, /* min dmg */
				0, /* max dmg */
				0.0, /* melee range bonus */
				500, /* cost */
				false);
	}

	@Override
	public String getNameString() {
		return "Swamp Berries";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()		
				+getBonusesDescription()
				+getSimulatedAttributesDescription() 
				+getItemDescriptionEndTag();
	}
	
	@Override
	public boolean isUseableByGameObject(final GameObject go) {
		// Usability is exactly the base rule; this override adds no restriction of its own.
		return super.isUseableByGameObject(go);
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
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// A new PoisonResistance is built on every call, so each caller receives its own instance.
		return new Attribute[]{new PoisonResistance()};
	}

}
