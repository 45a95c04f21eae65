/*
 * A staff item usable only by spellcasters that grants Summon Lava Spires and Fire Aura.
 * isUseableByGameObject adds the spellcaster check on top of the base class rules, and
 * createSimulatedAttributes supplies both granted attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * PyromancerSpectreItem item. Grants Summon Lava Spires spell and Fire Aura.
 */
public final class PyromancerSpectreItem extends ItemAttribute {

    private static final long serialVersionUID = -2288146232251100395L;

    public static final String TYPE = PyromancerSpectreItem.class.getSimpleName();

    public PyromancerSpectreItem() {
        super(1, 1, 0, 2, 0, 0d, 2200, false);
    }

    public String getNameString() {
        return "Pyromancer's Spectre";
    }

    public String getDescriptionHtml() {
        return new StringBuilder()
                .append(getItemDescriptionStartTag())
                .append(getBonusesDescription())
                .append(getSimulatedAttributesDescription())
                .append(getOnlySpellcasterCanUseDescription())
                .append(getItemDescriptionEndTag())
                .toString();
    }

    public String getItemType() {
        return "staff";
    }

    @Override
    public int getItemRarity() {
        return 4;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // A non-spellcaster is rejected before the base class is consulted; a spellcaster still
        // has to pass the base class checks.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Both attributes are created fresh on each call, whoever the bearer is.
        return new Attribute[] { new SummonLavaSpiresSpell(), new FireAura() };
    }
}
