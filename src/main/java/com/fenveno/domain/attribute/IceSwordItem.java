/*
 * Defines a weapon item whose stats are fixed by the constructor's call to the ItemAttribute base.
 * Its HTML description and the attributes it simulates are both assembled on request.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class IceSwordItem extends ItemAttribute {
    private static final long serialVersionUID = -3941898425273936242L;

    /**
     * Taken from the simple class name, so renaming the class changes this value.
     */
    public final static String TYPE = IceSwordItem.class.getSimpleName();

    public IceSwordItem() {
        super(1, 0, 0, 0, 0, 0.0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Ice Sword";
    }

    @Override
    public String getDescriptionHtml() {
        // The start and end tags must stay outermost so the bonus and simulated-attribute text
        // sits between them.
        return getItemDescriptionStartTag()
                + getBonusesDescription()
                + getSimulatedAttributesDescription()
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // Each call builds a new array with fresh attribute instances.
        return new Attribute[] { new FreezingAttack(),
                new FreezingWaveSpell(4, 1) };
    }

    @Override
    public int getItemRarity() {
        return 2;
    }
}
