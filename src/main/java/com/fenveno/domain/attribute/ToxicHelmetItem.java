/*
 * Headgear item of rarity 3 that spellcasters cannot use and that gives its wearer a simulated
 * AcidBlood attribute. Its description is built from the base item helpers, including the
 * simulated-attribute and spellcaster-restriction text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ToxicHelmetItem extends ItemAttribute {

	private static final long serialVersionUID = 6648865672070116468L;
	public static final String TYPE = ToxicHelmetItem.class.getSimpleName();
	
	public ToxicHelmetItem() {
		super(0, 1, 0, 0, 0, 0d, 800, false);
	}	
	
	@Override
	public String getNameString() {
		return "Helmet of Toxicity";
	}

	@Override
	public String getDescriptionHtml() {
		
		return getItemDescriptionStartTag() 
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getSpellcasterCannotUseDescription()
				+ getItemDescriptionEndTag();		
	}

	@Override
	public String getItemType() {
		return "headgear";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Spellcasters are rejected before any base-class usability rule is consulted.
		if (gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		
		// Each call builds a new AcidBlood instance, so separate game objects never share one.
		return new Attribute[] {
				new AcidBlood()
		};
	}
	
}
