/*
 * A ring item whose only effect beyond its fixed base values is a one-use RuneOfLightingSpell
 * granted through createSimulatedAttributes. Its description lists bonuses and granted attributes
 * using the base class's HTML helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfLightingItem extends ItemAttribute {
    
    private static final long serialVersionUID = 3452791404560073523L;

    public static final String TYPE = RingOfLightingItem.class.getSimpleName();
    
    public RingOfLightingItem() {
        super(0, 0, 0, 0, 0, 0.0, 800, false);
    }

    @Override
    public String getNameString() {
        // The display name is spelled differently from the class name and its TYPE key, so lookups
        // by TYPE do not use this text.
        return "Ring of Lightning";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + 
        getBonusesDescription() + 
        getSimulatedAttributesDescription() + 
        getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "ring";
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // The argument 1 is passed as the rune's initial uses, and a new rune is made on each
        // call, so every holder gets its own count.
        final Attribute[] generatedAttributes = new Attribute[]{ new RuneOfLightingSpell(1) };
        
        return generatedAttributes;
    }

}
