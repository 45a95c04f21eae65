/*
 * Defines a headgear item barred to spellcasters that lists three simulated attributes: Bloodlust,
 * RallySpell and Stupidity.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BarbarianCrownItem extends ItemAttribute
{
	private static final long serialVersionUID = -3941898425273936242L;
	/**
	 * Holds the simple name of this class.
	 */
	public static final String TYPE = BarbarianCrownItem.class.getSimpleName();

	public BarbarianCrownItem()
	{
		super(2, 0, 1, 0, 0, 0d, 0, false);
	}

	@Override
	public String getNameString()
	{
		return "Barbarian King's Crown";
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
		return "headgear";
	}	
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject)
	{
		// Spellcasters are refused here, so the base class never decides for them.
		if(gameObject.isSpellcaster())
        {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
	}	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject)
	{
		// A new array of new attribute objects is built on each call, so callers never share
		// instances.
		return new Attribute[] { new Bloodlust(), new RallySpell(), new Stupidity() };
	}

	@Override
	public int getItemRarity() 
	{
		// This is a higher rarity value than the other barbarian items here, which return 2.
		return 10;
	}
}
