package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Artefact that gives its wearer GiantStrength. Spellcasters are barred both by the usability
 * check and by the tooltip text.
 */
public final class BeltOfStrengthItem extends ItemAttribute {

    public static final String TYPE = BeltOfStrengthItem.class.getSimpleName();
    private static final long serialVersionUID = -3941898425273936242L;

    public BeltOfStrengthItem() {
        super(1, 0, 0, 0, 0, 0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Belt of Giant's Strength";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getSpellcasterCannotUseDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Spellcaster cannot use this item
        if (gameObject.isSpellcaster()) {
            return false;
        }

        // Non-spellcasters must still pass the inherited usability rules.
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A new GiantStrength is created on each call.
        return new Attribute[]{new GiantStrength()};
    }
}
