/*
 * Headgear item whose only granted ability is SacrificeSpell. It can be used only by spellcasters
 * that are not holy, and the base class checks still apply after that. The description lists these
 * same limits through the shared description helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SacrificialMaskItem extends ItemAttribute {

    private static final long serialVersionUID = 999598403244344339L;
    public static final String TYPE = SacrificialMaskItem.class.getSimpleName();

    public SacrificialMaskItem() {
        super(0, 1, 0, 0, 0, 0, 500, false);
    }

    @Override
    public String getNameString() {
        return "Sacrificial Mask";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
               getBonusesDescription() +
               getSimulatedAttributesDescription() +
               getOnlySpellcasterCanUseDescription() +
               getHolyCannotUseDescription() +
               getItemDescriptionEndTag();
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // A new SacrificeSpell is built on each call, so holders do not share spell state.
        return new Attribute[] {new SacrificeSpell()};
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {

        // The class-specific limits are checked in order (spellcaster, then holy). Only a non-holy
        // spellcaster reaches the base class check.
        if(!gameObject.isSpellcaster()) {
            return false;
        }

        if(gameObject.isHoly()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public String getItemType() {
        return "headgear";
    }


    @Override
    public int getItemRarity() {
        return 2;
    }

}
