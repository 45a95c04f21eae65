/*
 * Defines a weapon usable only by the "Ninjas" race that adds fire damage while held. It is tied
 * to one allowed product id, and its tooltip adds a ninja-only line to the base bonus and
 * attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NinjaFlailFireItem extends ItemAttribute {

    private static final long serialVersionUID = 8164928566238246130L;

    public static final String TYPE = NinjaFlailFireItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NinjaFlailFireItem() {
        super(2, 0, 0, 0, 0, 0.0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Ninja's Fire Flail";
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
        // The literal is on the left of equals, so a null race counts as not a ninja and throws no
        // exception. Any other race stops here before the base check.
        if (!"Ninjas".equals(gameObject.getRace())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {

        // A new FireDamage is created on each call, so each holder gets its own.
        return new Attribute[] {
                new FireDamage(),        
        };
    }

    @Override
    public String[] getAllowedProductIds() {        
        // Returned as a new array on each call, so callers cannot change a shared list.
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
