/*
 * A plain armour item that grants no attributes of its own. It supplies only a name, a description
 * built from the shared item helpers, the item type "armour" and rarity 1.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Quality Armour item.
 */
public final class QualityArmorItem extends ItemAttribute {

    private static final long serialVersionUID = -6372234915119824149L;

    public static final String TYPE = QualityArmorItem.class.getSimpleName();

    public QualityArmorItem() {
        super(0,2,0,0,0,0d,500,false);
    }

    public String getNameString() {
        return "Quality Armour";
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
        // The class name spells it "Armor", but the display name and the item type use "armour",
        // so comparisons against this type string need that spelling.
        return "armour";
    }

    @Override
    public int getItemRarity() {
        return 1;
    }
}
