/*
 * Defines the Red Skull Staff, a staff of rarity 4 usable only by game objects that are both
 * spellcasters and evil, granting LifedrainCloudSpell and Bloodthirst as simulated attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RedSkullStaffItem extends ItemAttribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = 3329111456560366808L;

    public static final String TYPE = RedSkullStaffItem.class.getSimpleName();

    public RedSkullStaffItem() {
        super(0, 0, 0, 2, 0, 0.0, 2000, false);
    }

    @Override
    public String getNameString() {
        return "Red Skull Staff";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getOnlySpellcasterCanUseDescription() + getOnlyEvilCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "staff";
    }

    /**
     * Both tests must pass before the base rule runs, and a failed test returns false at once, so
     * the base check can only narrow this restriction, never widen it.
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {

        // Only spellcasters can use
        if (!gameObject.isSpellcaster()) {
            return false;
        }

        // Only Evil can use
        if (!gameObject.isEvil()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    /**
     * Two fresh attribute instances are built per call; the game object is not consulted, so every
     * wielder receives both.
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] { new LifedrainCloudSpell(), new Bloodthirst() };
    }

    @Override
    public int getItemRarity() {
        return 4;
    }
}
