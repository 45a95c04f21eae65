/*
 * Defines a plain artefact item that carries only the bonuses passed to the base constructor. It
 * overrides neither usability nor simulated attributes, so the base-class rules decide who can
 * hold it and what the attributes section of its tooltip lists.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NestingDollItem extends ItemAttribute {

    private static final long serialVersionUID = -313285563520312181L;

    public static final String TYPE = NestingDollItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NestingDollItem() {
        super(0, 0, 0, 0, 3, 0.0, 200, false);
    }

    @Override
    public String getNameString() {
        return "Nesting Doll";
    }

    @Override
    public String getDescriptionHtml() {
        // Has no usage restriction line, unlike the class-limited items, because usability is left
        // to the base class.
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 2;    
    }

}
