/*
 * A ring item defined only by its fixed base values and rarity; unlike the other rings it does not
 * override createSimulatedAttributes, so it relies on the base class for granted attributes. Its
 * description is assembled from the base class's HTML helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfSpeedItem extends ItemAttribute {

    private static final long serialVersionUID = 6955115854084123475L;
    
    public static final String TYPE = RingOfSpeedItem.class.getSimpleName();
    
    public RingOfSpeedItem() {
        // Every effect of this ring comes from these constructor values; the name and rarity are
        // the only other data it supplies.
        super(0, 0, 0, 0, 0, 0.30000000000000004, 600, false);
    }

    @Override
    public String getNameString() {
        return "Ring of Speed";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + 
        getBonusesDescription() + 
        getSimulatedAttributesDescription() + 
        getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "ring";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

}
