/*
 * Describes a common (1) two-handed weapon with inherited usability and simulated attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ScytheItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = ScytheItem.class.getSimpleName();

	public ScytheItem() {
		super(2,-2,0,0,0,0.0,100,false);
	}

	public String getNameString() {
		return "Scythe";
	}	
	public String getDescriptionHtml() {
		// No restriction section is appended, matching the absence of any usability override here.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}
	public String getItemType() {
		return "two-handed weapon";
	}
	public int getItemRarity() {
		return 1;
	}	
}
