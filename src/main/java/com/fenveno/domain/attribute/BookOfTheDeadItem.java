/*
 * Defines a rarity-2 artefact that only spellcasters that are also undead humanoids may use. Its
 * description shows the inherited bonus and simulated-attribute fragments followed by the matching
 * usage restriction line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BookOfTheDeadItem extends ItemAttribute {

    // FIELDS
    private static final long serialVersionUID = 3986984170510548191L;
    public static final String TYPE = BookOfTheDeadItem.class.getSimpleName();
    
    // CONSTRUCTOR
    public BookOfTheDeadItem() {
        super(0, 0, 0, 2, 0, 0.0d, 600, false);
    }

    // BUSINESS METHODS
    @Override
    public String getNameString() {
        return "Book of The Dead";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyNecromancerSkeletonMageCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Both restrictions are checked before the inherited rules, and failing either one returns
        // false without reaching super.
        if  (!gameObject.isSpellcaster())
            return false;
        if (!gameObject.isUndeadHumanoid())
            return false;
        return super.isUseableByGameObject(gameObject);
    }    
    
    @Override
    public int getItemRarity() {
        return 2;
    }      
}
