/*
 * Trophy item that only plant units can use and that cannot be dropped. It grants no extra
 * abilities beyond what the base class provides. Its description hints at growth, but this class
 * holds no growth logic.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SeedlingItem extends ItemAttribute {

    private static final long serialVersionUID = -8390657920313632382L;
    public static final String TYPE = SeedlingItem.class.getSimpleName();
    public static final int GAIN_AI_EXPERIENCE_MINIMUM = 400;

    public SeedlingItem() {
        super(0, 0, 0, 0, 1, 0, 100, false);
    }

    @Override
    public String getNameString() {
        return "Seedling";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
               getBonusesDescription() +
               getSimulatedAttributesDescription() +
               getOnlyPlantCanUseDescription() +
               "<i>A tiny seedling which can grow into an adult plant.</i><br>" +
               "<i>Can you find out how?</i><br>" +
               getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "trophy";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {

        // Usability depends only on an active Plant attribute. The base class check is never
        // called, so the base rules do not apply to this item.
        if(gameObject.hasActiveAttribute(Plant.TYPE)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isDroppable() {
        // Returning false keeps the seedling with its holder.
        return false;
    }

}
