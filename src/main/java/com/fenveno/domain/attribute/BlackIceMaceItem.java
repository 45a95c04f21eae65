/*
 * Defines a rarity-2 weapon item that spellcasters cannot use. While it is equipped it lends its
 * bearer FreezingAttack and ColdResistance as simulated attributes, and its HTML description is
 * built from the same bonus and restriction helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BlackIceMaceItem extends ItemAttribute {

	private static final long serialVersionUID = 4861546343142767791L;
	public static final String TYPE = BlackIceMaceItem.class.getSimpleName();

	public BlackIceMaceItem() {
		super(1, 0, 0, 0, 0, 0.0, 600, false);
	}

	@Override
	public String getNameString() {
		return "Black Ice Mace";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+  getSimulatedAttributesDescription()
				+ getSpellcasterCannotUseDescription()
				+ getItemDescriptionEndTag();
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
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Any spellcaster is refused outright; other units fall through to the general item
		// checks.
		if (gameObject.isSpellcaster())
			return false;
		return super.isUseableByGameObject(gameObject);		
	}	
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds fresh attribute instances on each call, so no holder shares them with another.
		return new Attribute[] { new FreezingAttack(), new ColdResistance() };
	}
}
