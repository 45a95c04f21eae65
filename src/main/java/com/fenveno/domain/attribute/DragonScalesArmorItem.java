/*
 * Armour item that grants MagicResistance and Unbreakable as simulated attributes. Its description
 * is assembled only from the base item helpers, with no fixed text of its own.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DragonScalesArmorItem extends ItemAttribute
{
	private static final long serialVersionUID = -6372234915119824149L;
	public static final String TYPE = DragonScalesArmorItem.class.getSimpleName();

	// --------------------------- CONSTRUCTORS ---------------------------

	public DragonScalesArmorItem()
	{
		super(1, 3, 0, 0, 0, 0, 2400, false);
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getNameString()
	{
		return "Dragon Scale's Armour";
	}

	@Override
	public String getDescriptionHtml()
	{
		return getItemDescriptionStartTag()
				+ getBonusesDescription() 
				+ getSimulatedAttributesDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType()
	{
		return "armour";
	}

	@Override
	public int getItemRarity()
	{
		return 3;
	}

	@Override
	public  Attribute[] createSimulatedAttributes(final GameObject gameObject)
	{
		// Both attributes are newly built on each call.
		return new Attribute[] {
				new MagicResistance(),
				new Unbreakable()
		};
	}

}
