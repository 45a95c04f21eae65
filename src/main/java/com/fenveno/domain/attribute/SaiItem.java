/*
 * Weapon item that grants KillingBlow. It is limited to holders whose race is exactly "Ninjas" and
 * to a single allowed product id. getDescriptionHtml shows the same race limit through
 * getOnlyNinjaCanUseDescription.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SaiItem extends ItemAttribute {

    private static final long serialVersionUID = -2855381402705267210L;
    public static final String TYPE = SaiItem.class.getSimpleName();

    public SaiItem() {
        super(1, 0, 0, 0, 0, 0, 200, false);
    }

    @Override
    public String getNameString() {
        return "Sai";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
               getBonusesDescription() +
               getSimulatedAttributesDescription() +
               getOnlyNinjaCanUseDescription() +
               getItemDescriptionEndTag();
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // Each call gives a fresh KillingBlow instance.
        return new Attribute[] {new KillingBlow()};
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {

        // The comparison is exact and case-sensitive. Calling equals on the literal means a null
        // race simply fails the check.
        if(!"Ninjas".equals(gameObject.getRace())) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public String[] getAllowedProductIds() {
        // One product id only, the same one the other items in this group use.
        return new String[] {"AOFSHINOBI"};
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }
}
