/*
 * Defines a shield item that grants magic resistance and immunity to mind spells as simulated
 * attributes. The constructor hands fixed values to ItemAttribute, the HTML description is
 * assembled from superclass pieces, and the item type and rarity are constants.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CrystalShieldItem extends ItemAttribute {

    private static final long serialVersionUID = -3369145485200663467L;
    /**
     * Derived from the class name, so it reads CrystalShieldItem and changes if the class is
     * renamed.
     */
    public static final String TYPE = CrystalShieldItem.class.getSimpleName();

    public CrystalShieldItem() {
        super(0, 1, 1, 0, 0, 0.0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Crystal Shield";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "shield";
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[]{new MagicResistance(), new MindSpellsImmunity()};
    }
}
