/*
 * An armour item of rarity 2 whose constructor values pass unchanged to ItemAttribute. Its
 * description adds a fear-immunity line after the parent's bonus and simulated-attribute sections
 * and before the end tag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class EnforcerArmorItem extends ItemAttribute {

    private static final long serialVersionUID = -53218806716718772L;
    public final static String TYPE = EnforcerArmorItem.class.getSimpleName();

    public EnforcerArmorItem() {
        super(
            0,
            2,
            0,
            0,
            3,
            0.0,
            1000,
            false
        );
    }
    
    @Override
    public String getNameString() { return "Enforcer's Armour"; }
    
    @Override
    public String getDescriptionHtml() { 
        return getItemDescriptionStartTag() +
                getBonusesDescription() + 
                getSimulatedAttributesDescription() + 
                getImmunityToFearDescription() +
                getItemDescriptionEndTag(); 
    }

    @Override
    public String getItemType() { return "armour"; }

    @Override
    public int getItemRarity() { return 2; }
    
}
