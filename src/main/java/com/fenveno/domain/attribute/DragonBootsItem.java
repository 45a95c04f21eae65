/*
 * Shoes item that grants ImprovedMagicResistance as a simulated attribute. Its description writes
 * a fixed charisma line ahead of the generated bonus and simulated-attribute lists. That line is
 * literal text, not built from the constructor values, so it has to be kept in step by hand.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DragonBootsItem extends ItemAttribute
{
	private static final long serialVersionUID = -3369145485200663467L;
	public static final String TYPE = DragonBootsItem.class.getSimpleName();

	// --------------------------- CONSTRUCTORS ---------------------------

	public DragonBootsItem()
	{
		super(0, 1, 0, 0, 0, 0, 0, false);
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getNameString()
	{
		return "Dragon Boots";
	}

	@Override
	public String getDescriptionHtml()
	{
		return getItemDescriptionStartTag()
				+ "&nbsp;\u2022 " + "+3 Charisma<br>"
				+ getBonusesDescription() 
				+ getSimulatedAttributesDescription()
				+ "<i>Every gentleman-mage should have one pair.</i><br>" 
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType()
	{
		return "shoes";
	}

	@Override
	public int getItemRarity()
	{
		return 10;
	}

	@Override
	public  Attribute[] createSimulatedAttributes(final GameObject gameObject)
	{
		// A new instance is created on each call.
		return new Attribute[] {
				new ImprovedMagicResistance()
		};
	}
}
