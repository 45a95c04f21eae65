/*
 * Defines an equippable weapon item of rarity 10 that grants two extra attributes, Double Damage
 * and Cleave, while held. Its description HTML is built from the base class's start tag, bonus
 * text, granted-attribute text and end tag, in that order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * The Executioner Blade +3
 * 
 */
public final class ExecutionerBladeItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = ExecutionerBladeItem.class.getSimpleName();

    public ExecutionerBladeItem() {
        // Only the first constructor argument is nonzero; what it adjusts is decided by the base
        // class.
        super(3, 0, 0, 0, 0, 0.0d, 0, false);
    }

    @Override
    public String getNameString() {
        return "Executioner Blade";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // New instances are built on every call, so units holding the blade never share one
        // attribute object.
        return new Attribute[] { new DoubleDamage(), new Cleave() };
    }

}
