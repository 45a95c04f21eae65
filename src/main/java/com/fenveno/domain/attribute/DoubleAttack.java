/*
 * Grants two melee attacks and gives way to QuadrupleAttack: whenever the unit's current attribute
 * types include it, isToRemove reports this attribute for removal.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

public final class DoubleAttack extends Attribute
{
	private static final long serialVersionUID = -9214846220204521717L;
	public static final String TYPE = DoubleAttack.class.getSimpleName();

	public DoubleAttack()
	{
		super(60, 0, 555, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes)
	{
		// The higher attack count takes precedence; otherwise removal follows the base rules.
		if (currentAttributeTypes.contains(QuadrupleAttack.TYPE))
			return true;

		return super.isToRemove(gameObject, currentAttributeTypes); 
	}

	@Override
	public String getDescriptionHtml()
	{
		return getMeleeAttacksCountDescription(2);
	}

	@Override
	public String getInfoString()
	{
		return getNameString();
	}

	@Override
	public String getNameString()
	{
		return "Double Attack";
	}
}
