/*
 * Defines a weapon item that grants experience-stealing and life-drain attacks as simulated
 * attributes. Its description adds a becomes-evil section after the simulated attributes. Unlike
 * the other items in this package, its constructor passes true as the last ItemAttribute argument.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CursedSwordItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = CursedSwordItem.class.getSimpleName();

    public CursedSwordItem() {
        super(2, 0, 0, 0, 0, 0.0, 0, true);
    }

    @Override
    public String getNameString() {
        return "Cursed Sword";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getBecomesEvilDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    /**
     * Builds new attribute objects on every call, so callers never share instances. The game
     * object argument is ignored.
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[]{new StealExperienceAttack(), new LifedrainAttack(1)};
    }
}
