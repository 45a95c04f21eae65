/*
 * Defines a rarity-2 "treasure" item that leaves usability and simulated attributes to the base
 * class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class GoldBarItem extends ItemAttribute
{
    private static final long serialVersionUID = 5429458006963763096L;

    public static final String TYPE = GoldBarItem.class.getSimpleName();

    public GoldBarItem()
    {
        super(0, 0, 0, 0, 0, 0.0, 500, false);
    }

    @Override
    public String getNameString()
    {
        return "Gold Bar";
    }

    @Override
    public String getDescriptionHtml()
    {
        // Unlike the brooch, this description adds the can-be-sold fragment between the bonuses
        // and the simulated attributes, and it has no usage restriction note.
        return getItemDescriptionStartTag()
                + getBonusesDescription()
                + getCanBeSoldDescription()
                + getSimulatedAttributesDescription()
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType()
    {
        return "treasure";
    }

    @Override
    public int getItemRarity()
    {
        return 2;
    }
}
