/*
 * Headgear item limited to spellcasters that grants three attributes at once: Intelligent,
 * MagicResistance and MindSpellsImmunity. The base class rules still apply after the spellcaster
 * check.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SeerHatItem extends ItemAttribute {

    private static final long serialVersionUID = -4667678055961375166L;
    public static final String TYPE = SeerHatItem.class.getSimpleName();

    public SeerHatItem() {
        super(0, 1, 0, 2, 0, 0.0, 1000, false);
    }

    @Override
    public String getNameString() {
        return "Seer's Hat";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
               getBonusesDescription() +
               getSimulatedAttributesDescription() +
               getOnlySpellcasterCanUseDescription() +
               getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // Three fresh instances per call, returned together in one array.
        return new Attribute[] {new Intelligent(), new MagicResistance(), new MindSpellsImmunity()};
    }

    @Override
    public int getItemRarity() {
        // Rarity 3, above most of the other headgear in this group.
        return 3;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {

        // Non-spellcasters are turned away before the base class is consulted;
        // getOnlySpellcasterCanUseDescription shows the same limit to the player.
        if(!gameObject.isSpellcaster()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

}
