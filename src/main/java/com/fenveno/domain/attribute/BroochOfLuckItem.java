/*
 * Defines a rarity-2 artefact that adds no usage checks of its own. Its distinctive content is the
 * description, which advertises better random items and notes that team bonuses don't stack.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BroochOfLuckItem extends ItemAttribute {

    // FIELDS
    private static final long serialVersionUID = 3986984170510548191L;
    public static final String TYPE = BroochOfLuckItem.class.getSimpleName();
    
    // CONSTRUCTOR
    public BroochOfLuckItem() {
        super(0, 0, 0, 0, 0, 0.0d, 500, false);
    }

    // BUSINESS METHODS
    @Override
    public String getNameString() {
        return "Brooch of Luck";
    }

    @Override
    public String getDescriptionHtml() {
        // The fragments are concatenated in order between the item start and end tags, with the
        // random-items line ahead of the stacking note.
        return getItemDescriptionStartTag() + getBonusesDescription() + getBetterRandomItemsDescription() + getTeamBonusesDontStackDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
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
