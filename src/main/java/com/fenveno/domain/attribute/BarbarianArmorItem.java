/*
 * Defines an armour item that spellcasters cannot wear. Other units fall back on the base class's
 * usability check, and its description is built from the shared item description sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BarbarianArmorItem extends ItemAttribute
{
	private static final long serialVersionUID = -7339306617539851724L;
	public static final String TYPE = BarbarianArmorItem.class.getSimpleName();

	public BarbarianArmorItem()
	{
		super(1, 2, 0, 0, 0, 0d, 800, false);
	}

	@Override
	public String getNameString()
	{
		return "Barbarian's Armour";
	}	
	
	@Override
	public String getDescriptionHtml()
	{
		return getItemDescriptionStartTag() 	
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription() 
				+ getSpellcasterCannotUseDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType()
	{
		return "armour";
	}	
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject)
	{
		// Spellcasters are refused before the base check runs, so no base rule can let them use
		// it.
		if(gameObject.isSpellcaster())
        {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
	}

	@Override
	public int getItemRarity() 
	{
		return 2;
	}
}
