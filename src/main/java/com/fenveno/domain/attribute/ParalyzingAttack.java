/*
 * Describes an attack that paralyzes on hit, holding the paralyze strength as a Dice and a flag
 * that limits it to ranged attacks. The class has no activation logic and only exposes these two
 * values and the text built from them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class ParalyzingAttack extends Attribute {
	private static final long serialVersionUID = -3622774315251310945L;
	public static final String TYPE = ParalyzingAttack.class.getSimpleName();
	private final Dice dice;
	private final boolean _rangedAttackOnly;

	public ParalyzingAttack() {
		this(Dice.parseDice("1d2+1"), false);
	}

	@Override
	public String getAttributeString() {
		// Writes the type, then the dice, then the flag, the same order in which the two-argument
		// String constructor reads them.
		return getType() + "," + dice + "," + _rangedAttackOnly;
	}

	public ParalyzingAttack(String argParalyzeStrength) {
		this(Dice.parseDice(argParalyzeStrength), false);
	}

	public ParalyzingAttack(String argParalyzeStrength, String argRangedAttackOnly) {
		this(Dice.parseDice(argParalyzeStrength),  StringHelper.parseBoolean(argRangedAttackOnly));
	}

	/**
	 * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
	 */
	public ParalyzingAttack(Dice paralyzeStrength, Boolean rangedAttackOnly) {
		super(60,
			  0,
			  575,
			  Integer.MAX_VALUE,
			  0,
			  Integer.MAX_VALUE,
			  false
		);
		dice = paralyzeStrength;
		_rangedAttackOnly = rangedAttackOnly;
	}

	@Override
	public String getDescriptionHtml() {
		return getParalyzedOnHitDescription(dice) + 
				getOnlyRangedAttacksDescription(_rangedAttackOnly);
	}

	public Dice getParalyzeDice() {
		return dice;
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Paralyzing Attack" + (_rangedAttackOnly ? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly() {
		return _rangedAttackOnly;
	}
}
