/*
 * Treasure item of rarity 1. Its description includes the base class's can-be-sold text along with
 * the bonus and simulated-attribute sections. It overrides no usability or simulated-attribute
 * method, so those come unchanged from ItemAttribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SilverBarItem extends ItemAttribute {

    private static final long serialVersionUID = 1776777306065321916L;
    public static final String TYPE = SilverBarItem.class.getSimpleName();

    public SilverBarItem() {
        super(0, 0, 0, 0, 0, 0.0, 200, false);
    }

    @Override
    public String getNameString() {
        return "Silver Bar";
    }

    @Override
    public String getDescriptionHtml() {
        // Puts the can-be-sold notice between the bonuses and the simulated attributes, so
        // reordering these calls changes the displayed item card.
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getCanBeSoldDescription() +
                getSimulatedAttributesDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "treasure";
    }

    @Override
    public int getItemRarity() {
        // The lowest rarity value used among the items here.
        return 1;
    }
}
