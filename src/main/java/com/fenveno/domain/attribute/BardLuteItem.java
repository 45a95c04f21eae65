/*
 * Defines a two-handed weapon that lists mind-spell immunity as a simulated attribute, describes a
 * team morale bonus of 3, and cannot be equipped during battle. Its usability check bars evil
 * units outright and accepts humanoids and greenskins without consulting the base rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BardLuteItem extends ItemAttribute
{
	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = BardLuteItem.class.getSimpleName();

	public BardLuteItem()
	{
		super(-2, 0, 0, 0, 0, 0d, 800, false);
	}

	@Override
	public String getNameString()
	{
		return "Bard's Lute";
	}	
	
	@Override
	public String getDescriptionHtml()
	{
		return getItemDescriptionStartTag() 	
				+ getBonusesDescription()
				+ getBonusTeamMoraleDescription(3)
				+ getTeamBonusesDontStackDescription()
				+ getSimulatedAttributesDescription()
				+ getCannotBeExchangedDuringBattleDescription()
				+ getEvilCannotUseDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType()
	{
		return "two-handed weapon";
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject)
	{
		return new Attribute[]
		{ new MindSpellsImmunity() };
	}

	@Override
	public int getItemRarity() 
	{
		return 2;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject)
	{
		// Order matters: an evil humanoid or greenskin is refused here before the acceptance
		// checks below.
		if(gameObject.isEvil())
		{
			return false;
		}
		if(gameObject.isHumanoid())
		{
			return true;
		}
		if(gameObject.isGreenskin())
		{
			return true;
		}
		// Only units that are neither evil, humanoid nor greenskin reach the base check.
		return super.isUseableByGameObject(gameObject);
	}	
	
	@Override
	public boolean canBeEquipedDuringBattle()
	{
		return false;
	}	
}
