/*
 * Armour item that adds fixed bonuses through its constructor arguments. It reports a type and a
 * rarity, and refuses holders that are spellcasters before any of the base class's usability rules
 * apply.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Quest armour that spellcasters cannot wear. Its bonuses come from the constructor arguments.
 */
public final class KingsArmorItem extends ItemAttribute
{
	private static final long serialVersionUID = -7693113428004143777L;
	public static final String TYPE = KingsArmorItem.class.getSimpleName();

	public KingsArmorItem()
	{
		super(0, 3, 1, 0, 0, 0d, 0, false);
	}

	@Override
	public String getNameString()
	{
		return "King's Armour";
	}	
	
	@Override
	public String getDescriptionHtml()
	{
		// The spellcaster line in this text describes the check in isUseableByGameObject, so the
		// two must change together.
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
		// Checked first: a spellcaster is refused even if the base rules would allow it.
		if(gameObject.isSpellcaster())
        {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
	}

	@Override
	public int getItemRarity() 
	{
		return 10;
	}
}
