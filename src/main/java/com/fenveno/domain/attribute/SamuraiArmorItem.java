/*
 * Armour item that grants Unbreakable and is denied to spellcasters. Apart from the constructor
 * values, display name and rarity, it has the same code as SamuraiNobleArmorItem and
 * SamuraiGeneralArmorItem.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SamuraiArmorItem extends ItemAttribute {

    private static final long serialVersionUID = 1570516255622041553L;
    public static final String TYPE = SamuraiArmorItem.class.getSimpleName();

    public SamuraiArmorItem() {
        // The constructor arguments are the only thing, besides name and rarity, that set this
        // armour apart from the noble and general variants.
        super(0, 1, 1, 0, 0, -0.2, 800, false);
    }

    @Override
    public String getNameString() {
        return "Samurai Armour";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
               getBonusesDescription() +
               getSimulatedAttributesDescription() +
               getSpellcasterCannotUseDescription() +
               getItemDescriptionEndTag();
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // Each call returns a fresh Unbreakable instance.
        return new Attribute[] {new Unbreakable()};
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {

        // Spellcasters are turned away here, before the base class rules;
        // getSpellcasterCannotUseDescription shows this limit to the player.
        if(gameObject.isSpellcaster()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public String[] getAllowedProductIds() {
        return new String[] {"AOFSHINOBI"};
    }

    @Override
    public String getItemType() {
        return "armour";
    }

    @Override
    public int getItemRarity() {
        // Rarity 2, the same as SamuraiNobleArmorItem and below the general armour's 3.
        return 2;
    }
}
