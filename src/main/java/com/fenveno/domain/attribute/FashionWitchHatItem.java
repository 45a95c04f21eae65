/*
 * Defines a headgear item of rarity 3, shown as "Luxury Witch Hat", that grants Charm while held.
 * Only witch units can use it, and its description adds a witch-only notice just before the
 * closing tag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * The Fashion Witch Hat
 */
public final class FashionWitchHatItem extends ItemAttribute {

    private static final long serialVersionUID = 1227223387841954662L;
    public static final String TYPE = FashionWitchHatItem.class.getSimpleName();

    public FashionWitchHatItem() {
        // The fourth constructor argument, 2, is the only nonzero numeric one; what it adjusts is
        // decided by the base class.
        super(0, 0, 0, 2, 0, 0.0d, 600, false);
    }

    @Override
    public String getNameString() {
        return "Luxury Witch Hat";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyWitchCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] { new Charm() };
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Calling equals on the literal makes a null type simply fail the check. Only units of
        // type "witch" reach the base class's own checks.
        if (!"witch".equals(gameObject.getType())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

}
