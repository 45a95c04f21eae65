/*
 * Middle grade of the samurai armour set. It grants Unbreakable, is denied to spellcasters and is
 * limited to the shared product id. Only its constructor values, name and rarity set it apart from
 * the other two.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SamuraiNobleArmorItem extends ItemAttribute {

    private static final long serialVersionUID = 6723209884546441041L;
    public static final String TYPE = SamuraiNobleArmorItem.class.getSimpleName();

    public SamuraiNobleArmorItem() {
        // The constructor values fall between SamuraiArmorItem and SamuraiGeneralArmorItem, while
        // the rarity matches the basic armour at 2.
        super(0, 3, 1, 0, 0, -0.2, 1600, false);
    }

    @Override
    public String getNameString() {
        return "Noble Samurai Armour";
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

        // Spellcasters are rejected before the base class rules are consulted.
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
        return 2;
    }

}
