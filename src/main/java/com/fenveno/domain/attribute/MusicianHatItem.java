/*
 * Defines a headgear item that only spellcasters can equip and that grants two song spells while
 * held. Name, type and rarity are fixed values, the tooltip is assembled from base-class
 * description helpers, and usability adds a spellcaster test in front of the base rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MusicianHatItem extends ItemAttribute {

    private static final long serialVersionUID = -2944567647114231789L;

    /**
     * Taken from the simple class name, so renaming the class changes this key.
     */
    public static final String TYPE = MusicianHatItem.class.getSimpleName();

    /**
     * Constructor
     */
    public MusicianHatItem() {
        super(0, 0, 0, 1, 0, 0.0, 1400, false);
    }

    @Override
    public String getNameString() {
        return "Singing Hat";
    }

    @Override
    public String getDescriptionHtml() {
        // The pieces are joined in this order between the start and end tag helpers, so reordering
        // them changes the tooltip layout.
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getOnlySpellcasterCanUseDescription()
               + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Non-spellcasters are rejected here, so the base check only ever runs for casters.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Both spells are new objects on every call, so no two holders share spell instances.
        Attribute song1 = new SongOfSirenSpell();
        Attribute song2 = new SongOfFearSpell();
        
        return new Attribute[] {
            song1,
            song2
        };
    }

    @Override
    public int getItemRarity() {
        return 4;
    }

}
