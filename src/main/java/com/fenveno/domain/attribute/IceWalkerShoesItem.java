/*
 * Defines a shoes item that gives a simulated ColdResistance attribute and is limited to one
 * allowed product id. Its description lists bonuses and the simulated attribute between the item
 * start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class IceWalkerShoesItem extends ItemAttribute {
	
	private static final long serialVersionUID = 327758978414420359L;
	
	public final static String TYPE = IceWalkerShoesItem.class.getSimpleName();
	
	public IceWalkerShoesItem() {
		super(0, 0, 0, 0, 0, 0, 300, false);
	}
	
	@Override
	public String getNameString() {
		return "Ice Walker's Shoes";
	}
	
	@Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + 
			   getBonusesDescription() + 
			   getSimulatedAttributesDescription() +
			   getItemDescriptionEndTag();
    }
	
	@Override
	public String[] getAllowedProductIds() {
		return new String[] {"AOFSHINOBI"};
	}

	@Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A new ColdResistance is created on each call, and the gameObject argument is not
        // consulted.
        return new Attribute[] {
            new ColdResistance()
        };
    }

	@Override
    public String getItemType() {
		return "shoes";
	}
	
	@Override
    public int getItemRarity() {
		return 2;
	}
	
}
