/*
 * Defines a two-handed weapon item that works by granting other attributes.
 * createSimulatedAttributes hands back MultiAttack and StunningAttack. getDescriptionHtml lists
 * the bonuses and granted attributes inside the item tags, then adds a flavour line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BeatingStickItem extends ItemAttribute {

    public static final String TYPE = BeatingStickItem.class.getSimpleName();
    private static final long serialVersionUID = -3941898425273936242L;

    public BeatingStickItem() {
        super(2, 0, 0, 0, 0, 0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Beating Stick";
    }

    @Override
    public String getDescriptionHtml() {
        // The flavour line comes after the end tag, so it sits outside the tagged item block.
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getItemDescriptionEndTag() +
                "<i>Too easy?! Let me get my deating stick...</i><br>";
    }

    @Override
    public String getItemType() {
        return "two-handed weapon";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Each call builds a new array with new attribute instances, so no two callers share them;
        // the gameObject argument is not used.
        return new Attribute[]{new MultiAttack(),
                new StunningAttack()
        };
    }
}
