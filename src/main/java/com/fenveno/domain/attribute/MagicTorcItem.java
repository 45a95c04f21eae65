/*
 * Defines the Magic Torc artefact, rarity 1, whose bonuses come from its constructor arguments.
 * Only a spellcaster may use it; the superclass then applies its own checks.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MagicTorcItem extends ItemAttribute {

    private static final long serialVersionUID = 2577676545548931999L;

    public static final String TYPE = MagicTorcItem.class.getSimpleName();

    public MagicTorcItem() {
        super(0, 0, 0, 1, 0, 0.0, 300, false);
    }

    @Override
    public String getNameString() {
        return "Magic Torc";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 1;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // Non-spellcasters are refused here, before the superclass check.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }
}
