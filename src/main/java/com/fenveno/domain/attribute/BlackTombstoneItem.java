/*
 * Defines a rarity-4 artefact item that lends a SummonWightsSpell to its bearer. Only spellcasters
 * may use it, and units whose race is "Priests" are refused. The HTML description lists the
 * bonuses, the simulated spell and these restrictions.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BlackTombstoneItem extends ItemAttribute {

	private static final long serialVersionUID = -4331300840723867601L;
	public static final String TYPE = BlackTombstoneItem.class.getSimpleName();

	public BlackTombstoneItem() {
		super(0, 0, 0, 2, 0, 0.0, 1800, false);
	}

	@Override
	public String getNameString() {
		return "Black Tombstone";
	}

	@Override
	public String getDescriptionHtml() {		
		return getItemDescriptionStartTag()+getBonusesDescription()+getSimulatedAttributesDescription()			
				+ getBecomesEvilDescription()				
				+ getOnlySpellcasterCanUseDescription()
				+ getPriestCannotUseDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "artefact";
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Checks run in order: a non-spellcaster is refused, then any unit of race "Priests", and
		// only then do the general item checks apply.
		if (!gameObject.isSpellcaster())
			return false;
		// priests cannot use it
		if ("Priests".equals(gameObject.getRace()))
			return false;
		return super.isUseableByGameObject(gameObject);		
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new spell instance is created on each call.
		return new Attribute[]{
				new SummonWightsSpell()
		};
	}
	
	@Override
	public int getItemRarity() {
		return 4;
	}
}
