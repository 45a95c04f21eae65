/*
 * Top grade of the samurai armour set: it grants Unbreakable, is denied to spellcasters, and is
 * limited to the shared product id. It differs from the other two samurai armours only in
 * constructor values, name and rarity 3.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SamuraiGeneralArmorItem extends ItemAttribute {

    private static final long serialVersionUID = 5012029432073289768L;
    public static final String TYPE = SamuraiGeneralArmorItem.class.getSimpleName();

    public SamuraiGeneralArmorItem() {
        // These constructor values, together with rarity, are what make this the strongest of the
        // three samurai armour items.
        super(0, 3, 2, 0, 0, -0.30000000000000004, 2400, false);
    }

    @Override
    public String getNameString() {
        return "General Samurai Armour";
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
        // Each call returns a new Unbreakable instance.
        return new Attribute[] {new Unbreakable()};
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {

        // Spellcasters are rejected first; every other holder is left to the base class rules.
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
        // Rarity 3, the highest in the samurai armour set.
        return 3;
    }

}
