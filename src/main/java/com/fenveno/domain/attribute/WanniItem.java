/*
 * Artefact item usable only by spellcasters that grants DireBearSelfPolymorphSpell as a simulated
 * attribute; it is shown as Nimbus Mushroom, and its description adds a flavour line after the
 * spellcaster-only note.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class WanniItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = WanniItem.class.getSimpleName();

    public WanniItem() {
        super(1, 1, 0, 0, 0, 0, 1000, false);
    }

    @Override
    public String getNameString() {
        return "Nimbus Mushroom";
    }

    @Override
    public String getDescriptionHtml() {
        // Sections are chained in a fixed order: start tag, bonuses, simulated attributes,
        // restriction, flavour text, end tag.
        return new StringBuilder().append(getItemDescriptionStartTag()).append(getBonusesDescription()).append(getSimulatedAttributesDescription()).append(getOnlySpellcasterCanUseDescription()).append("<i>'Looks a bit like Wanni.' said Owyn.</i>").append("<br>").append(getItemDescriptionEndTag()).toString();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 4;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // A unit that is not a spellcaster is refused before the inherited usability rules are
        // consulted.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // The spell is built afresh on each call and appears in the description through
        // getSimulatedAttributesDescription.
        return new Attribute[]{new DireBearSelfPolymorphSpell()};
    }

}
