/*
 * Defines the Magician Staff, a spellcaster-only staff of rarity 2 with bonuses from its
 * constructor. While held it supplies a simulated MagicShield, whose description ties defence to
 * the wielder's remaining magic points.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MagicianStaffItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = MagicianStaffItem.class.getSimpleName();

    public MagicianStaffItem() {
        super(0, 0, 0, 3, 0, 0.0, 1200, false);
    }

    @Override
    public String getNameString() {
        return "Magician Staff";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "staff";
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // Non-spellcasters are refused here, before the superclass check.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        return new Attribute[] { new MagicShield() };
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

}
