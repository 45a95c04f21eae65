/*
 * Defines a weapon item of rarity 2 whose only simulated attribute is a lighting attack. The
 * constructor hands fixed values to ItemAttribute, and the description joins the superclass's
 * pieces in a fixed order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DaggerOfLightingItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = DaggerOfLightingItem.class.getSimpleName();

    public DaggerOfLightingItem() {
        super(1, 0, 0, 0, 0, 0.0, 400, false);
    }

    @Override
    public String getNameString() {
        return "Dagger of Lightning";
    }

    @Override
    public String getDescriptionHtml() {
        // The start and end pieces enclose the bonus and simulated-attribute sections, so they
        // must stay first and last.
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[]{new LightingAttack()};
    }
}
