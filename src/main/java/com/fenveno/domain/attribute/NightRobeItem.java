/*
 * Defines an armour item that grants a stealth attack while worn. Usability accepts four kinds of
 * humanoid outright and leaves every other object to the base-class rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NightRobeItem extends ItemAttribute {

    private static final long serialVersionUID = 6785070046487835372L;

    public static final String TYPE = NightRobeItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NightRobeItem() {
        super(0, 1, 0, 1, 0, 0.0, 500, false);
    }

    @Override
    public String getNameString() {
        return "Night Robe";
    }

    @Override
    public String getDescriptionHtml() {
        // The tooltip includes a spellcaster line from a base-class helper, placed between the
        // attributes section and the end tag.
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getSpellcasterCanUseDescription()
               + getItemDescriptionEndTag();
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
        // Each of the four humanoid tests returns true at once, so these objects are accepted
        // without the base-class check. The order of the tests does not affect the result, because
        // every one of them returns true.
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

        // Reached only when none of the four humanoid tests matched.
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {

        // A new StealthAttack is made on every call, so wearers never share it.
        return new Attribute[] {
            new StealthAttack(), 
        };
    }
}
