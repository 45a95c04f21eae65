/*
 * Headgear item that adds its bonuses through the base item class and, while worn, simulates
 * PrayerSpell and MindSpellsImmunity on the wearer. Only spellcasters that are not evil and that
 * also pass the base item rules may use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HighPriestHatItem extends ItemAttribute {

    private static final long serialVersionUID = 3991188251264559652L;
    public static final String TYPE = HighPriestHatItem.class.getSimpleName();

    public HighPriestHatItem() {
        super(0, 0, 0, 3, 0, 0, 1400, false);
    }

    @Override
    public String getNameString() {
        return "High Priest's Hat";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getBecomesHolyDescription() +
                getOnlySpellcasterCanUseDescription() +
                getEvilCannotUseDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[]{new PrayerSpell(), new MindSpellsImmunity()};
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        if (gameObject.isEvil()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }
}
