/*
 * Defines a ninja-only weapon with a higher first bonus than the other flails that grants
 * bloodthirst while held. A race gate comes before the base usability rule, and the item is tied
 * to one allowed product id.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NinjaFlailRazorItem extends ItemAttribute {

    private static final long serialVersionUID = -6165509002667057570L;

    public static final String TYPE = NinjaFlailRazorItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NinjaFlailRazorItem() {
        // The first argument is 3, one more than the 2 every other flail passes.
        super(3, 0, 0, 0, 0, 0.0, 600, false);
    }

    @Override
    public String getNameString() {
        return "Ninja's Razor Flail";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getOnlyNinjaCanUseDescription()
               + getItemDescriptionEndTag();
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // With the literal as receiver, a null race gives false and throws no exception. Any
        // non-ninja is turned away before the base check.
        if (!"Ninjas".equals(gameObject.getRace())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {

        // A new Bloodthirst is made on every call, so instances stay separate.
        return new Attribute[] { 
                new Bloodthirst(),
        };
    }

    @Override
    public String[] getAllowedProductIds() {        
        // A new single-entry array on each call.
        return new String[] {
                "AOFSHINOBI"
            };    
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
