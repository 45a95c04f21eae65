/*
 * Defines shoes that give no stat bonuses but grant stealth and floating while worn. They are tied
 * to a single allowed product id, and usability is left to the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NightSlippersItem extends ItemAttribute {

    private static final long serialVersionUID = -574143934118114436L;

    public static final String TYPE = NightSlippersItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NightSlippersItem() {
        // Every bonus value passed to the base constructor is zero, so the item's effect comes
        // only from its simulated attributes.
        super(0, 0, 0, 0, 0, 0.0, 400, false);
    }

    @Override
    public String getNameString() {
        return "Night Slippers";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getItemDescriptionEndTag();
    }

    @Override
    public String[] getAllowedProductIds() {        
        // A one-element array built fresh on each call, so a caller that changes it affects no
        // other caller.
        return new String[] {
                "AOFSHINOBI"
            };    
    }    

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {

        // Two new attributes are made on every call, in a fixed order.
        return new Attribute[] {
            new StealthAttack(),
            new Floating(),

        };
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
