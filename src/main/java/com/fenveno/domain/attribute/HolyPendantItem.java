/*
 * Defines an amulet item that gives its wearer a simulated Holy Strike attribute and cannot be
 * used by evil game objects. The description HTML is built by joining inherited fragments in a
 * fixed order, and the usability check rejects evil objects before deferring to the inherited
 * rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HolyPendantItem extends ItemAttribute {

    private static final long serialVersionUID = 44756782099497439L;

    public final static String TYPE = HolyPendantItem.class.getSimpleName();

    public HolyPendantItem() {
        super(0, 1, 0, 0, 0, 0, 500, false);
    }

    @Override
    public String getNameString() {
        return "Holy Pendant";
    }
    
    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getBecomesHolyDescription() +
                getEvilCannotUseDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "amulet";
    }

    @Override
    public int getItemRarity() {
        return 1;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Evil objects are rejected before the inherited check runs, so no base-class rule can
        // make the pendant usable for them.
        if (gameObject.isEvil()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }


	@Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A new HolyStrike is built on each call, and the gameObject argument is not consulted, so
        // every wearer gets the same attribute.
        return new Attribute[] {
            new HolyStrike()
        };
    }

}
