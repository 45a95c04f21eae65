/*
 * Defines an equippable artefact whose HTML description names a team morale bonus of 1; its
 * numeric base settings are all zero and it cannot be equipped during a battle.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class IdolOfHappinessItem extends ItemAttribute
{
    private static final long serialVersionUID = -4061684816410009340L;

    public static final String TYPE = IdolOfHappinessItem.class.getSimpleName();

    public IdolOfHappinessItem()
    {
	super(0, 0, 0, 0, 0, 0.0, 0, false);
    }

    /** @see com.fenveno.domain.BaseObject#getNameString() */
    @Override
    public String getNameString()
    {
	return "Idol of Happiness";
    }

    /** @see com.fenveno.domain.attribute.base.ItemAttribute#getDescriptionHtml() */
    @Override
    public String getDescriptionHtml()
    {
	// The statement that the item cannot be exchanged during battle matches
	// canBeEquipedDuringBattle returning false.
	return getItemDescriptionStartTag()
							+ getBonusesDescription()
							+ getBonusTeamMoraleDescription(1) + getTeamBonusesDontStackDescription() + getSimulatedAttributesDescription()
							+ getCannotBeExchangedDuringBattleDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType()
    {
	return "artefact";
    }

    /** @see com.fenveno.domain.attribute.base.ItemAttribute#getItemRarity() */
    @Override
    public int getItemRarity()
    {
	return 10;
    }

    @Override
    public boolean canBeEquipedDuringBattle()
    {
	return false;
    }
}
