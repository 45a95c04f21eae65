/*
 * Defines an equippable shoes item of rarity 2 that grants an Elementals Resistance attribute
 * while held. Its description uses the standard item layout of start tag, bonus text,
 * granted-attribute text and end tag, and its use is tied to one allowed product ID.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * The Explorer's Boots
 * 
 */
public final class ExplorerBootsItem extends ItemAttribute {

    private static final long serialVersionUID = -5972830603228257459L;
    public static final String TYPE = ExplorerBootsItem.class.getSimpleName();

    public ExplorerBootsItem() {
        super(0, 1, 0, 0, 0, 0.0d, 600, false);
    }

    @Override
    public String getNameString() {
        return "Explorer's Boots";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String[] getAllowedProductIds() {
        // A new array is returned on each call, so a caller changing it can't affect what other
        // calls see.
        return new String[] { "AOFSHINOBI" };
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A fresh attribute per call means holders never share one instance.
        return new Attribute[] { new ElementalsResistance() };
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
