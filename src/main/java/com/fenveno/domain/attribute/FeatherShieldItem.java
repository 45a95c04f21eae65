/*
 * Defines a shield item of rarity 2 that grants a Floating attribute while held, with the standard
 * item description layout.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * The Feathers Shield
 */
public final class FeatherShieldItem extends ItemAttribute {

    private static final long serialVersionUID = -5122467660005803119L;
    public static final String TYPE = FeatherShieldItem.class.getSimpleName();

    public FeatherShieldItem() {
        // Unlike the other items here, it passes a nonzero sixth argument, 0.2; what it adjusts is
        // decided by the base class.
        super(0, 1, 0, 0, 0, 0.2d, 800, false);
    }

    @Override
    public String getNameString() {
        return "Feathers Shield";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "shield";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A new Floating instance is created on every call, so holders never share one attribute
        // object.
        return new Attribute[] { new Floating() };
    }

}
