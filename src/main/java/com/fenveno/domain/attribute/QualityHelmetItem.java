/*
 * A plain headgear item that grants no attributes of its own. It supplies only a name, a
 * description built from the shared item helpers, the item type "headgear" and rarity 1.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Quality Helmet item.
 */
public final class QualityHelmetItem extends ItemAttribute {

    private static final long serialVersionUID = 8747872024140072302L;

    public static final String TYPE = QualityHelmetItem.class.getSimpleName();

    public QualityHelmetItem() {
        super(0,1,0,0,0,0d,200,false);
    }

    public String getNameString() {
        return "Quality Helmet";
    }

    public String getDescriptionHtml() {
        return new StringBuilder()
                .append(getItemDescriptionStartTag())
                .append(getBonusesDescription())
                .append(getSimulatedAttributesDescription())
                .append(getItemDescriptionEndTag())
                .toString();
    }

    public String getItemType() {
        // Item type string returned for this item; code that groups items by type compares against
        // this exact value.
        return "headgear";
    }

    @Override
    public int getItemRarity() {
        return 1;
    }
}
