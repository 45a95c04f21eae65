/*
 * Defines a rarity-3 artefact named Divine Cross that only non-evil spellcasters can use and that
 * grants a resurrection spell as a simulated attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DivineCrossItem extends ItemAttribute {

    private static final long serialVersionUID = -3623660389858416499L;

    public static final String TYPE = DivineCrossItem.class.getSimpleName();

    public DivineCrossItem() {
        super(0, 0, 0, 0, 0, 0.0, 1200, false);
    }

    @Override
    public String getNameString() {
        return "Divine Cross";
    }

    @Override
    public String getDescriptionHtml() {
        // Joins the base class's description fragments between its start and end tags, so the text
        // reads bonuses, simulated attributes, holy, then the two usage restrictions.
        return getItemDescriptionStartTag() + getBonusesDescription() +
        	getSimulatedAttributesDescription() + getBecomesHolyDescription() +
        	getOnlySpellcasterCanUseDescription() + getEvilCannotUseDescription() +
            getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }
    
    @Override
    public int getItemRarity() {
    	return 3;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Both restrictions run before delegating, so the base class's own rules apply only to
        // non-evil spellcasters; a null gameObject throws here.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        if (gameObject.isEvil()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Builds a fresh ResurrectionSpell on each call, ignoring the passed gameObject.
        return new Attribute[] { new ResurrectionSpell() };
    }
}
