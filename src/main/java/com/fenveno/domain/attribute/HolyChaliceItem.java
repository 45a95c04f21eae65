/*
 * Artefact item that adds its bonuses through the base item class and simulates PhysicalResistance
 * on its holder. Only units whose type is exactly "paladin" can use it, and isDroppable always
 * reports false.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HolyChaliceItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = HolyChaliceItem.class.getSimpleName();

    public HolyChaliceItem() {
        super(0, 0, 1, 0, 0, 0, 1800, false);
    }

    @Override
    public String getNameString() {
        return "Holy Chalice";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getOnlyPaladinCanUseDescription() +
                getItemDescriptionEndTag();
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
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Calling equals on the literal means a unit whose getType returns null is rejected
        // instead of throwing. The match is case-sensitive.
        if (!"paladin".equals(gameObject.getType())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[]{new PhysicalResistance()};
    }

    @Override
    public boolean isDroppable() {
        return false;
    }
}
