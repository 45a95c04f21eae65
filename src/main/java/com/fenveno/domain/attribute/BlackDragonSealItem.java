/*
 * Defines an artefact item that grants BlackDragonSelfPolymorphSpell as a simulated attribute and
 * cannot be dropped. Its description shows only the base bonus and granted-attribute text inside
 * the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BlackDragonSealItem extends ItemAttribute {

    public static final String TYPE = BlackDragonSealItem.class.getSimpleName();
    private static final long serialVersionUID = -6432907560526264985L;

    public BlackDragonSealItem() {
        super(0, 0, 0, 0, 0, 0, 0, true);
    }

    @Override
    public String getNameString() {
        return "Black Dragon Seal";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Each call returns a new spell instance; the gameObject argument is not used.
        return new Attribute[]{new BlackDragonSelfPolymorphSpell()};
    }

    /**
     * Returning false keeps the seal from being dropped, overriding whatever the base class
     * allows.
     */
    @Override
    public boolean isDroppable() {
        return false;
    }
}
