/*
 * Weapon item that gives its wearer a life-draining attack and Bloodthirst, and is barred to units
 * of the Priests race; every other usability rule is left to the base item class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class VampireKissItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = VampireKissItem.class.getSimpleName();

    public VampireKissItem() {
        super(1, 0, 0, 0, 0, 0, 1000, false);
    }

    @Override
    public String getNameString() {
        return "Vampire's Kiss";
    }

    @Override
    public String getDescriptionHtml() {
        return new StringBuilder().append(getItemDescriptionStartTag()).append(getBonusesDescription()).append(getSimulatedAttributesDescription()).append(getPriestCannotUseDescription()).append(getItemDescriptionEndTag()).toString();
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // With the constant first, a unit whose race is null is not rejected here and falls
        // through to the inherited check.
        if ("Priests".equals(gameObject.getRace())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // Both attributes are built anew on each call and reach the description through
        // getSimulatedAttributesDescription.
        return new Attribute[]{new LifedrainAttack(1), new Bloodthirst()};
    }

}
