/*
 * Defines the Magical Hourglass artefact, rarity 2, limited to spellcasters. While held it
 * supplies a simulated TimeShiftSpell, and its description lists the bonuses and simulated
 * attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MagicalHourglassItem extends ItemAttribute {

    private static final long serialVersionUID = 3986984170510548191L;

    public static final String TYPE = MagicalHourglassItem.class.getSimpleName();

    public MagicalHourglassItem() {
        super(0, 0, 0, 1, 0, 0.0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Magical Hourglass";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // Non-spellcasters are refused; the superclass check still applies to spellcasters.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        return new Attribute[] { new TimeShiftSpell() };
    }
}
