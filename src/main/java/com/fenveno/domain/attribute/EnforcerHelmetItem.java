/*
 * A headgear item of rarity 2 whose constructor values pass unchanged to ItemAttribute. Its
 * description, like the armour's, appends a fear-immunity line after the bonus and
 * simulated-attribute sections and before the end tag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class EnforcerHelmetItem extends ItemAttribute {

    private static final long serialVersionUID = -6087179694503491092L;
    public final static String TYPE = EnforcerHelmetItem.class.getSimpleName();

    public EnforcerHelmetItem() {
        super(
            0,
            1,
            0,
            0,
            2,
            0.0,
            600,
            false
        );
    }
    
    @Override
    public String getNameString() { return "Enforcer's Helmet"; }
    
    @Override
    public String getDescriptionHtml() { 
        return getItemDescriptionStartTag() +
                getBonusesDescription() + 
                getSimulatedAttributesDescription() + 
                getImmunityToFearDescription() +
                getItemDescriptionEndTag(); 
    }

    @Override
    public String getItemType() { return "headgear"; }
    
    @Override
    public int getItemRarity() { return 2; }
    
}
