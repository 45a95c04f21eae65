/*
 * Defines an armour item of rarity 3 whose description is built from inherited HTML helpers. While
 * it is held, it grants mind spell immunity through a simulated attribute. Its constructor passes
 * fixed values up to ItemAttribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MeteorHelmetItem extends ItemAttribute {

    private static final long serialVersionUID = 8340770400552042076L;
    public static final String TYPE = MeteorHelmetItem.class.getSimpleName();
 
    public MeteorHelmetItem() {
        super(0, 1, 1, 0, 0, -0.30000000000000004d, 1000, false);
    }
 
    @Override
    public String getNameString() {
        return "Meteor Iron Helmet";
    }
 
    @Override
    public String getDescriptionHtml() {
        return  getItemDescriptionStartTag()
                + getBonusesDescription()
                + getSimulatedAttributesDescription()
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "armour";
    }
    
    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A new immunity instance is built on each call, so holders never share an attribute
        // object.
        return new Attribute[] { new MindSpellsImmunity() };
    }

}
