/*
 * Armour item that grants bonuses and simulated attributes through the item base class and may be
 * equipped only by spellcasters. Its usability check lets any spellcaster that is also one of four
 * humanoid kinds through, and leaves every other spellcaster to the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class WizardCloakItem extends ItemAttribute {

    private static final long serialVersionUID = 5374250290778520444L;

    public static final String TYPE = WizardCloakItem.class.getSimpleName();

    public WizardCloakItem() {
        super(0, 0, 0, 2, 0, 0.0, 500, false);
    }

    @Override
    public String getNameString() {
        return "Wizard's Cloak";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "armour";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Being a spellcaster is checked first, so a non-spellcaster is refused even if it is
        // humanoid.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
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
        // A spellcaster of none of the four humanoid kinds is neither accepted nor refused here;
        // the base class decides.
        return super.isUseableByGameObject(gameObject);
    }
}
