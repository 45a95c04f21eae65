/*
 * Defines the basic ninja-only weapon, which carries only its constructor bonuses. It has the
 * lowest rarity of the flails, no simulated attributes of its own, a race gate before the base
 * usability rule, and one allowed product id.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NinjaFlailItem extends ItemAttribute {

    private static final long serialVersionUID = 5189626927008461926L;

    public static final String TYPE = NinjaFlailItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NinjaFlailItem() {
        // Uses the same bonus values as the other basic flails with a lower last numeric argument,
        // but grants no extra attributes.
        super(2, 0, 0, 0, 0, 0.0, 300, false);
    }    

    @Override
    public String getNameString() {
        return "Ninja's Flail";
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
        // With the literal on the left, a null race gives false instead of throwing. Non-ninjas
        // never reach the base check.
        if (!"Ninjas".equals(gameObject.getRace())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public String[] getAllowedProductIds() {        
        // A new array is built on each call.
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
        return 1;
    }

}
