/*
 * Defines a trophy item whose only effect is the values passed to the ItemAttribute base. It
 * cannot be dropped, and its description shows the bonuses, any granted attributes and a flavour
 * line inside the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BlackDragonHeadItem extends ItemAttribute {

    public static final String TYPE = BlackDragonHeadItem.class.getSimpleName();
    private static final long serialVersionUID = -1396441930074510349L;

    public BlackDragonHeadItem() {
        super(1, 1, 0, 0, 2, 0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Black Dragon's Head";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                "<i>A reminder of your victory!</i><br>" +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "trophy";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    /**
     * Returning false keeps this trophy from being dropped, overriding whatever the base class
     * allows.
     */
    @Override
    public boolean isDroppable() {
        return false;
    }
}
