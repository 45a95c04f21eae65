/*
 * Headgear item that spellcasters cannot use; all other units are judged by the base item rules,
 * and its bonuses go straight to ItemAttribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HelmetOfHasteItem extends ItemAttribute {
	private static final long serialVersionUID = -5397165242231050303L;
	
	public HelmetOfHasteItem() {
		super(0, 1, 0, 0, 0, 0.2d, 600, false);
	}
	
	public static final String TYPE = HelmetOfHasteItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Helmet of Haste";
	}

	@Override
	public String getDescriptionHtml() {
		return 
				getItemDescriptionStartTag() +	
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getSpellcasterCannotUseDescription() +
				getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "headgear";
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		
		// normal conditions
		if (gameObject.isSpellcaster()) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public int getItemRarity() {
		return 2;
	}

}
