/*
 * Trophy item, one of the five zombie parts that ZombieBrainItem.gainSuperzombiePartRandomly can
 * award when the campaign does not yet hold one. It grants no stat bonuses and can be neither used
 * nor dropped.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ZombieHandItem extends ItemAttribute {

    private static final long serialVersionUID = -5985457611617737716L;

    public static final String TYPE = ZombieHandItem.class.getSimpleName();

    public ZombieHandItem() {
        super(0, 0, 0, 0, 0, 0.0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Zombie's Hand";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + "<i>An awful piece of zombie.</i><br>"
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "trophy";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Returns false for every game object, so no unit can equip it.
        return false;
    }
    
    @Override
    public boolean isDroppable() {
        return false;
    }
}
