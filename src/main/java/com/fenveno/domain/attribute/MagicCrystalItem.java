/*
 * MagicCrystalItem is a rarity-2 artefact item that only a spellcaster can use; its description
 * adds a spellcaster-only note to the base bonus and simulated-attribute text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MagicCrystalItem extends ItemAttribute
{
	private static final long serialVersionUID = 3986984170510548191L;
	public static final String TYPE = MagicCrystalItem.class.getSimpleName();
	
	public MagicCrystalItem()
	{
		super(0,0,0,2,0,0,600,false);
	}
	
	@Override
	public String getNameString()
	{
		return "Magic Crystal";
	}

	@Override
	public String getDescriptionHtml()
	{
		return getItemDescriptionStartTag()+
				getBonusesDescription()+
				getSimulatedAttributesDescription()+
				getOnlySpellcasterCanUseDescription()+
				getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType()
	{
		return "artefact";
	}
	
	@Override
	public int getItemRarity()
	{
		return 2;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject)
	{
		// Non-spellcasters are refused before the base check runs, so the base rules apply only to
		// spellcasters.
		if (!gameObject.isSpellcaster())
			return false;
		return super.isUseableByGameObject(gameObject);
	}
}
