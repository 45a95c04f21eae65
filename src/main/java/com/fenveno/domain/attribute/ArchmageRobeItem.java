/*
 * An armour item kept for the "Mages" race that, while held, adds two simulated attributes, Magic
 * Resistance and Elementals Resistance, both created anew on each call.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Archmage Robe that grants Magic Resistance and Elementals Resistance. Only
 * Mages can use this robe.
 * 
 */
public final class ArchmageRobeItem extends ItemAttribute {

	private static final long serialVersionUID = 7036998692814388076L;
	public static final String TYPE = ArchmageRobeItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public ArchmageRobeItem() {
		super(0, 1, 0, 3, 0, 0.0, 1400, false);
	}

	public String getNameString() {
		return "Archmage Robe";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getOnlyMageCanUseDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "armour";
	}

	public boolean isUseableByGameObject(GameObject gameObject) {
		// Returns true only for an exact, case-sensitive "Mages" race; a null race gives false
		// rather than an exception, because the literal calls equals.
		if ("Mages".equals(gameObject.getRace())) {
			return true;
		} else {
			return false;
		}
	}

	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// The array puts MagicResistance before ElementalsResistance, and both are new instances
		// on every call.
		return new Attribute[] {
			new MagicResistance(),
			new ElementalsResistance()
		};
	}

	public int getItemRarity() {
		return 2;
	}

}
