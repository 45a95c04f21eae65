/*
 * Defines Razor Shurikens, an artefact of rarity 2 whose description adds a ranged bonus-attack
 * line and a ninja-only note, and which is limited to one product ID.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RazorShurikenItem extends ItemAttribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = -3306844626645100125L;

    public static final String TYPE = RazorShurikenItem.class.getSimpleName();

    /**
     * Read only by getDescriptionHtml in this class, so changing it alters the ranged bonus shown
     * in the description text and nothing else here.
     */
    public static final int BONUSATTACK_RANGEDATTACK = 2;

    public RazorShurikenItem() {
        super(0, 0, 0, 0, 0, 0.0, 400, false);
    }

    @Override
    public String getNameString() {
        return "Razor Shurikens";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription()
                + getBonusAttackRangedDescription(BONUSATTACK_RANGEDATTACK) + getSimulatedAttributesDescription()
                + getOnlyNinjaCanUseDescription() + getItemDescriptionEndTag();
    }

    /**
     * Because "AOF3" is not in this array, RandomItem's drop pool leaves this item out unless the
     * DEBUG_ENABLED flag is on.
     */
    @Override
    public String[] getAllowedProductIds() {
        // Return here the productId if item should only be active on specific
        // platforms
        String[] result = new String[] { "AOFSHINOBI" };
        return result;
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }
}
