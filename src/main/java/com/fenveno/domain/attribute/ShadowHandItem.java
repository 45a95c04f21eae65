/*
 * Staff item of rarity 2 that only spellcasters can use. While held, it simulates two further
 * attributes, a mass sleep spell and a steal item spell. Its description stacks the base class's
 * bonus, simulated-attribute and spellcaster-only sections between the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShadowHandItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = ShadowHandItem.class.getSimpleName();

    public ShadowHandItem() {
        super(0, 0, 0, 2, 0, 0.0, 600, false);
    }

    @Override
    public String getNameString() {
        return "Shadow Hand";
    }

    @Override
    public String getDescriptionHtml() {
        // The sections are concatenated in a fixed order, so the spellcaster-only notice always
        // appears after the list of simulated spells.
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getOnlySpellcasterCanUseDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "staff";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // The spellcaster check runs before the base rules, so a non-spellcaster is rejected
        // whatever those rules would allow.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        // For spellcasters, the base class's usability rules still decide the final answer.
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Builds fresh attribute instances on every call, so separate holders do not share spell
        // objects.
        return new Attribute[]{new MassSleepSpell(), new StealItemSpell()};
    }
}
