/*
 * Defines a headgear item of rarity 1 that grants Sea Dogs and Brave attributes while held. It
 * uses the standard item description layout and is tied to one allowed product ID.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * The Eye Patch -1
 */
public final class EyePatchItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = EyePatchItem.class.getSimpleName();

    public EyePatchItem() {
        // The first argument, -1, is the one negative value among these items; what it adjusts is
        // decided by the base class.
        super(-1, 0, 0, 0, 0, 0.0d, 200, false);
    }

    @Override
    public String getNameString() {
        return "Eye Patch";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Both attributes are created anew on every call, so no instance is shared between
        // holders.
        return new Attribute[] { new SeaDogs(), new Brave() };
    }

    @Override
    public String[] getAllowedProductIds() {
        return new String[] { "AOFSHINOBI" };
    }

    @Override
    public int getItemRarity() {
        return 1;
    }

}
