/*
 * Marks an attack that inflicts the magic-draining effect on hit, optionally only for ranged
 * attacks. It stores the ranged flag and a strength dice, given either as objects or as strings.
 * It writes both back in the same order and builds its name and HTML description from them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class DisturbingMagicAttack extends Attribute
{
	private static final long serialVersionUID = -194028794366686626L;
	public static final String TYPE = DisturbingMagicAttack.class.getSimpleName();

	private final Dice dice;
	private final boolean _rangedAttackOnly;

	// --------------------------- CONSTRUCTORS ---------------------------

	public DisturbingMagicAttack()
	{
		// Without arguments the attack applies to every attack type, with strength 1d3+1.
		this(false, Dice.parseDice("1d3+1"));
	}

	@Override
	public String getAttributeString()
	{
		// Fields are joined in the same order that the two-string constructor reads them.
		return getType() + "," + _rangedAttackOnly + "," + dice;
	}

	public DisturbingMagicAttack(String argRangedAttackOnly)
	{
		this(StringHelper.parseBoolean(argRangedAttackOnly), Dice.parseDice("1d3+1"));
	}

	public DisturbingMagicAttack(String argRangedAttackOnly, final String argDisturbingMagicStrength)
	{
		this(StringHelper.parseBoolean(argRangedAttackOnly), Dice.parseDice(argDisturbingMagicStrength));
	}

	public DisturbingMagicAttack(final Boolean rangedAttackOnly, final Dice disturbingMagicStrength)
	{
		super(60, 0, 583, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);

		dice = disturbingMagicStrength;
		// Unboxing a null rangedAttackOnly throws NullPointerException here.
		_rangedAttackOnly = rangedAttackOnly;
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getDescriptionHtml()
	{
		// The per-turn loss quoted comes from DisturbedMagic's shared dice, while this instance's
		// dice goes to the on-hit part of the text.
		return "&nbsp;\u2022 Target loses " +
				DisturbedMagic.dice.toMinMaxString() +
				" MP (on hit)<br>" +
				getDisturbedMagicOnHitDescription(dice) +
				getOnlyRangedAttacksDescription(_rangedAttackOnly);
	}

	public Dice getDisturbingMagicDice()
	{
		return dice;
	}

	@Override
	public String getInfoString()
	{
		return getNameString();
	}

	@Override
	public String getNameString()
	{
		return "Magic Burn Attack" + (_rangedAttackOnly? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly()
	{
		return _rangedAttackOnly;
	}

}
