/*
 * Defines a rarity-4 artefact that evil units cannot use and that cannot be equipped during
 * battle. Its description advertises a team morale bonus of 1, notes that team bonuses don't
 * stack, and repeats both restrictions.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BroochOfCharismaItem extends ItemAttribute {

    // FIELDS
    private static final long serialVersionUID = 3135615532950566458L;
    public static final String TYPE = BroochOfCharismaItem.class.getSimpleName();
    
    // CONSTRUCTOR
    public BroochOfCharismaItem() {
        super(0, 0, 0, 0, 0, 0.0d, 1000, false);
    }

    // BUSINESS METHODS
    @Override
    public String getNameString() {
        return "Seal of Excelence";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getBonusTeamMoraleDescription(1) + getTeamBonusesDontStackDescription() + getSimulatedAttributesDescription() +
                getCannotBeExchangedDuringBattleDescription() + getEvilCannotUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }
    
    @Override
    public int getItemRarity() {
        return 4;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Evil units are refused before the inherited usability rules are consulted.
        if (gameObject.isEvil())
            return false;
        return super.isUseableByGameObject(gameObject);
    }    

    @Override
    public boolean canBeEquipedDuringBattle() {
        return false;
    }
}
