/*
 * A shoes item with a rarity of 1 and no attribute override of its own. The one extra rule in the
 * class is getAllowedProductIds, which lists a single product id for the item.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * QualitySandals item.
 */
public final class QualitySandalsItem extends ItemAttribute {

    private static final long serialVersionUID = -7037957266432118453L;

    public static final String TYPE = QualitySandalsItem.class.getSimpleName();

    public QualitySandalsItem() {
        super(0, 0, 0, 0, 0, 0.10d, 120, false);
    }

    public String getNameString() {
        return "Quality Sandals";
    }

    public String getDescriptionHtml() {
        return new StringBuilder()
            .append(getItemDescriptionStartTag())
            .append(getBonusesDescription())
                .append(getSimulatedAttributesDescription())
                .append(getItemDescriptionEndTag())
                .toString();
    }

    public String[] getAllowedProductIds() {
        // A new array is returned on each call, so callers changing it do not affect later calls.
        return new String[] { "AOFSHINOBI" };
    }

    public String getItemType() {
        return "shoes";
    }

    @Override
    public int getItemRarity() {
        return 1;
    }
}
