/*
 * Defines a ninja-only weapon that grants a stealth attack while held. It has the flail's usual
 * shape: a race gate in front of the base usability rule, one allowed product id, and a tooltip
 * ending with a ninja-only line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NinjaFlailNightItem extends ItemAttribute {

    private static final long serialVersionUID = 7502917329569579759L;

    public static final String TYPE = NinjaFlailNightItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NinjaFlailNightItem() {
        super(2, 0, 0, 0, 0, 0.0, 400, false);
    }


    @Override
    public String getNameString() {
        return "Ninja's Night Flail";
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
        // Calling equals on the constant makes a null race return false safely. Other races are
        // rejected before the base check runs.
        if (!"Ninjas".equals(gameObject.getRace())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {

        // The stealth attack is created anew per call, so holders do not share it.
        return new Attribute[] {
                new StealthAttack(),        
        };
    }

    @Override
    public String[] getAllowedProductIds() {        
        // Returned as a fresh array, so callers cannot change a shared one.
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
