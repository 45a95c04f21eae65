/*
 * A ring item that adds no extra behaviour beyond its fixed constructor values and, through
 * createSimulatedAttributes, grants MagicResistance and MindSpellsImmunity to whoever holds it.
 * Its description is built from the base class's HTML pieces, so the listed bonuses and granted
 * attributes follow whatever those helpers render.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfAntiMagicItem extends ItemAttribute {
    
    private static final long serialVersionUID = 3452791404560073523L;

    /**
     * TYPE is the class's simple name, the same kind of string key the rune spells pass to
     * hasActiveAttribute.
     */
    public static final String TYPE = RingOfAntiMagicItem.class.getSimpleName();
    
    public RingOfAntiMagicItem() {
        super(0, 0, 0, -2, 0, 0.0, 500, false);
    }

    @Override
    public String getNameString() {
        return "Ring of Anti-Magic";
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
        // Each call builds new attribute instances, so no two holders share a MagicResistance or
        // MindSpellsImmunity object.
        final Attribute[] generatedAttributes = new Attribute[]{ new MagicResistance(), new MindSpellsImmunity() };
        
        return generatedAttributes;
    }

}
