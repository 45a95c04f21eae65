/*
 * Defines a rarity-2 weapon item named Pirate's Knife. Whoever holds it gains a Brave attribute.
 * Its HTML description joins the base item wrappers with the bonus text and the text for that
 * Brave attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PiratesKnifeItem extends ItemAttribute {
    private static final long serialVersionUID = 1L;
    public static final String TYPE = PiratesKnifeItem.class.getSimpleName();

    // Constructor
    public PiratesKnifeItem() {
        super(1, 0, 0, 0, 0, 0.00, 200, false);
    }

    @Override
    public String getNameString() {
        return "Pirate's Knife";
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
        return "weapon";
    }
    @Override
    public int getItemRarity() {
        return 2;
    }

    /**
     * Builds a new Brave instance on every call, so no holder shares an attribute object with
     * another.
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] { new Brave() };
    }

}
