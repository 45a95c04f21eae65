/*
 * Damage bonus attribute, optionally limited to ranged attacks, that yields to TripleDamage. The
 * ranged flag comes from a Boolean or a parsed string. It is written back by getAttributeString
 * and shapes both the name and the description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

import java.util.Set;

public final class DoubleDamage extends Attribute
{
	private static final long serialVersionUID = 6815342244156862276L;
	public static final String TYPE = DoubleDamage.class.getSimpleName();

	private final boolean _rangedAttackOnly;

	public DoubleDamage()
	{
		this(false);
	}

	@Override
	public String getAttributeString()
	{
		// Produces the type, then the flag, which is the order the string constructor reads.
		return getType() + "," + _rangedAttackOnly;
	}

	public DoubleDamage(String argRangedAttackOnly)
	{
		this(StringHelper.parseBoolean(argRangedAttackOnly));
	}

	public DoubleDamage(final Boolean rangedAttackOnly)
	{
		super(60, 0, 560, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		// Unboxing a null rangedAttackOnly throws NullPointerException here.
		_rangedAttackOnly = rangedAttackOnly;
	}

	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes)
	{
		// When TripleDamage is among the current types this one is reported for removal; otherwise
		// the base rules decide.
		if (currentAttributeTypes.contains(TripleDamage.TYPE))
			return true;

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getDescriptionHtml()
	{
		return getBonusDamageDescription(1) + getOnlyRangedAttacksDescription(_rangedAttackOnly);
	}

	@Override
	public String getInfoString()
	{
		return getNameString();
	}

	@Override
	public String getNameString()
	{
		return "Double Damage" + (_rangedAttackOnly? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly()
	{
		return _rangedAttackOnly;
	}

}
