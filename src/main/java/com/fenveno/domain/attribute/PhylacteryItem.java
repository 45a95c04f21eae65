/*
 * Defines a rarity-4 artefact that only units whose race is the string "Necromancers" can use. It
 * supplies two simulated attributes, Regeneration and MindSpellsImmunity. The usability check
 * gates on race before the base class's rules, and the description HTML states the
 * necromancer-only rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PhylacteryItem extends ItemAttribute {

	private static final long serialVersionUID = 5300360908490657904L;
	public static final String TYPE = PhylacteryItem.class.getSimpleName();
	
	public PhylacteryItem() {
		super(0, 0, 2, 0, 0, 0.0, 2400, true);
	}

	@Override
	public String getNameString() {
		return "Necromancer's Phylactery";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getOnlyNecromancerCanUseDescription()
				+ getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "artefact";
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// only necromancer
		if (!"Necromancers".equals(gameObject.getRace())) {
			// The literal's `equals` is called on the race, so a null race compares unequal and
			// lands here instead of throwing.
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Both attributes are created fresh on each call and returned together in one array.
		return new Attribute[]{new Regeneration(), new MindSpellsImmunity()};
	}

	@Override
	public int getItemRarity() {
		return 4;
	}
}
