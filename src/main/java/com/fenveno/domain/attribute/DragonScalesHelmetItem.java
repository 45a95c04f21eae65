/*
 * Defines a headgear item of rarity 3 whose HTML description is the parent's start tag, bonus
 * text, simulated-attribute text and end tag, joined in that order. When asked for simulated
 * attributes it supplies a single ImprovedMagicResistance, and it overrides nothing else beyond
 * name, type and rarity.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DragonScalesHelmetItem extends ItemAttribute {

    private static final long serialVersionUID = 9123367710949476665L;    

    /**
     * The eight constructor values go unchanged to ItemAttribute; this class never reads them
     * itself.
     */
    public DragonScalesHelmetItem() {
        super(
            1,
            2,
            0,
            0,
            0,
            0.0,
            1600,
            false
        );
    }
    
    @Override
    public String getNameString() { return "Dragon Helmet"; }
    
    @Override
    public String getDescriptionHtml() { 
        return getItemDescriptionStartTag() + 
                getBonusesDescription() + 
                getSimulatedAttributesDescription() + 
                getItemDescriptionEndTag(); 
    }

    @Override
    public String getItemType() { return "headgear"; }

    @Override
    public int getItemRarity() { return 3; }
    
    @Override
    public Attribute[] createSimulatedAttributes(GameObject originatingGameObject) {
        return new Attribute[] { new ImprovedMagicResistance() };
    }
    
    
}
