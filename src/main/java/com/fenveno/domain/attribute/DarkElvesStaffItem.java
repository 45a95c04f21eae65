/*
 * Defines a staff item that only evil spellcasters may use, granting a disintegration spell and a
 * despair attack as simulated attributes. Its usability check places those two restrictions ahead
 * of the superclass's rules, and the description lists both restrictions after the simulated
 * attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DarkElvesStaffItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = DarkElvesStaffItem.class.getSimpleName();

    public DarkElvesStaffItem() {
        super(0, 0, 0, 2, 0, 0.0, 1600, false);
    }

    @Override
    public String getNameString() {
        return "Dark Elves Staff";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlySpellcasterCanUseDescription() + getOnlyEvilCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "staff";
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Both conditions must hold before the superclass check runs. For example, an evil object
        // that is not a spellcaster is rejected at this first test and never reaches super.
        if (gameObject.isSpellcaster() == false)
            return false;
        if (gameObject.isEvil() == false) return false;
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[]{new DisintegrationSpell(), new DespairAttack()};
    }

    @Override
    public int getItemRarity() {
        return 3;
    }
}
