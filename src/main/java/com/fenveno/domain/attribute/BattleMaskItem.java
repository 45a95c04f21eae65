/*
 * Defines a headgear item barred to spellcasters that lists Bloodlust as a simulated attribute and
 * limits itself to one allowed product id.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BattleMaskItem extends ItemAttribute
{
	private static final long serialVersionUID = -7115745555482763782L;
	public static final String TYPE = BattleMaskItem.class.getSimpleName();

	public BattleMaskItem()
	{
		super(1, 1, 0, 0, 0, 0d, 800, false);
	}

	@Override
	public String getNameString()
	{
		return "Battle Mask";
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
	public Attribute[] createSimulatedAttributes(GameObject gameObject)
	{
		// A new Bloodlust is created on every call, so each caller gets its own instance.
		return new Attribute[] { new Bloodlust() };
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject)
	{
		// Spellcasters are refused before the base class is asked.
		if(gameObject.isSpellcaster())
        {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
	}	
	
	@Override
	public String[] getAllowedProductIds()
	{
		// A fresh one-element array is returned on each call.
		return new String[] { "AOFSHINOBI" };
	}	
	
	@Override
	public String getItemType()
	{
		return "headgear";
	}	
	
	@Override
	public int getItemRarity() 
	{
		return 2;
	}
}
