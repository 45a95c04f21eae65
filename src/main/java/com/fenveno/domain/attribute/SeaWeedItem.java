/*
 * Artefact item that grants SeaDogs, the type SeaSicknessGlobal checks to keep a unit free of Sea
 * Sickness. It has the same effect and product id limit as SailorSandalsItem but a different item
 * type and rarity. It has no usage limit beyond the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SeaWeedItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = SeaWeedItem.class.getSimpleName();

    public SeaWeedItem() {
        super(0, 0, 0, 0, 0, 0, 200, false);
    }

    @Override
    public String getNameString() {
        return "Seaweed";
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
        // The artefact type keeps this item apart from SailorSandalsItem's shoes, even though both
        // grant SeaDogs.
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public String[] getAllowedProductIds() {
        return new String[] {"AOFSHINOBI"};
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // A fresh SeaDogs instance per call.
        return new Attribute[] {new SeaDogs()};
    }
}
