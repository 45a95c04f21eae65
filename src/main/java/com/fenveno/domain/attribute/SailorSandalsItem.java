/*
 * Shoe item with no usage limits of its own. It grants SeaDogs, the attribute type that
 * SeaSicknessGlobal checks to leave a unit without Sea Sickness. It shares the product id limit
 * used by the related items here.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SailorSandalsItem extends ItemAttribute {

    private static final long serialVersionUID = -6646545090446430933L;
    public static final String TYPE = SailorSandalsItem.class.getSimpleName();

    public SailorSandalsItem() {
        super(0, 0, 0, 0, 0, 0, 200, false);
    }

    @Override
    public String getNameString() {
        return "Sailor's Sandals";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
               getBonusesDescription() +
               getSimulatedAttributesDescription() +
               getItemDescriptionEndTag();
    }

    @Override
    public String[] getAllowedProductIds() {
        return new String[] {"AOFSHINOBI"};
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // A fresh SeaDogs instance per call. Because SeaDogs appears in SeaSicknessGlobal's
        // exemption list, the wearer can avoid the sickness if the game counts this attribute as
        // active.
        return new Attribute[] {new SeaDogs()};
    }

    @Override
    public String getItemType() {
        return "shoes";
    }

    @Override
    public int getItemRarity() {
        return 1;
    }

}
