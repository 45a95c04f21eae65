/*
 * Defines a headgear item that spellcasters cannot use. All other units are judged by the base
 * item rules, and its description joins the shared start, bonus, simulated attribute, spellcaster
 * and end sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BarbarianHelmetItem extends ItemAttribute
{
	private static final long serialVersionUID = -8863645014446126954L;
	public static final String TYPE = BarbarianHelmetItem.class.getSimpleName();

	public BarbarianHelmetItem()
	{
		super(1, 1, 0, 0, 0, 0d, 500, false);
	}

	@Override
	public String getNameString()
	{
		return "Barbarian's Helmet";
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
		// The spellcaster test comes first, so the base check is reached only for
		// non-spellcasters.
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
