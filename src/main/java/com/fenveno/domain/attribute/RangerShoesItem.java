/*
 * Defines Ranger Shoes, a shoes item of rarity 2 with a plain bonuses-and-simulated-attributes
 * description and a single allowed product ID.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RangerShoesItem extends ItemAttribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = -8285307172877114605L;

    public static final String TYPE = RangerShoesItem.class.getSimpleName();

    public RangerShoesItem() {
        super(0, 0, 0, 0, 0, 0.2, 300, false);
    }

    @Override
    public String getNameString() {
        return "Ranger Shoes";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getItemDescriptionEndTag();
    }

    /**
     * RandomItem's drop pool takes an item only when this array is null or holds "AOF3", unless
     * the DEBUG_ENABLED flag is on; this one-entry array lacks "AOF3", so random drops skip these
     * shoes outside debug.
     */
    @Override
    public String[] getAllowedProductIds() {
        // Return here the productId if item should only be active on specific
        // platforms
        String[] result = new String[] { "AOFSHINOBI" };
        return result;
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
