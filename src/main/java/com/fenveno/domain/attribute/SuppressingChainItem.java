/*
 * Defines a granted artefact item of rarity 10 and cost 0 whose only nonzero stat is -0.20; its
 * description adds the cannot-cast-spells text between the bonus and simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SuppressingChainItem extends ItemAttribute {

	private static final long serialVersionUID = 3986984170510548191L;

	public static final String TYPE = SuppressingChainItem.class.getSimpleName();

	public SuppressingChainItem() {
		super(0, /* hp */
				0,//alpha
				0, //mr
				0, /* min dmg */
				0, /* max dmg */
				-0.20,
				0, /* cost */
				true/*granted*/);
	}

	@Override
	public String getNameString() {
		return "Suppressing Chain";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()		
				+getBonusesDescription()
				+getCantCastSpellsDescription()				
				+getSimulatedAttributesDescription() 
				+getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "artefact";
	}
	@Override
	public int getItemRarity() {
		return 10;
	}

}
