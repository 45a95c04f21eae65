/*
 * Defines the Ranger's Cloak, an armour item of rarity 1 whose description lists its bonuses,
 * simulated attributes and spellcaster usability, and whose usability check admits four kinds of
 * humanoid before falling back to the base ItemAttribute rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RangerCloakItem extends ItemAttribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = 6257425386105213499L;

    public static final String TYPE = RangerCloakItem.class.getSimpleName();

    public RangerCloakItem() {
        super(0, 1, 0, 0, 0, 0.1, 200, false);
    }

    @Override
    public String getNameString() {
        return "Ranger's Cloak";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getSpellcasterCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "armour";
    }

    @Override
    public int getItemRarity() {
        return 1;
    }

    /**
     * Each of the four humanoid tests returns true by itself, so any one match grants use; only a
     * game object that fails all four reaches the base check, whose answer is returned unchanged.
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {

        if (gameObject.isUndeadHumanoid()) {
            return true;
        }

        if (gameObject.isHumanoid()) {
            return true;
        }

        if (gameObject.isGreenskinHumanoid()) {

            return true;
        }

        if (gameObject.isSeaFolkHumanoid()) {

            return true;
        }

        return super.isUseableByGameObject(gameObject);
    }
}
