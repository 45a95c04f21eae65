/*
 * Artefact item of rarity 2. It grants a ColdResistance attribute through
 * createSimulatedAttributes. The description wraps the bonus and simulated-attribute sections in
 * the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class EverfrozenStoneItem extends ItemAttribute {
	private static final long serialVersionUID = 7198554574848197496L;
	public static final String TYPE = EverfrozenStoneItem.class.getSimpleName();

	public EverfrozenStoneItem() {
		super(0, 1, 0, 0, 0, 0, 400, false);
	}

	@Override
    public String getNameString() {
	    return "Everfrozen Stone";
    }

	@Override
    public String getDescriptionHtml() {
	    return getItemDescriptionStartTag()
	    + getBonusesDescription()
	    + getSimulatedAttributesDescription()
		+ getItemDescriptionEndTag();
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
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
	    // Each call builds a new array with a new ColdResistance, so no instance is shared between
	    // calls.
	    return new Attribute[] {new ColdResistance()};
	}
}
