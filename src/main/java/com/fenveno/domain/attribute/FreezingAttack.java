/*
 * Holds the freeze dice and ranged-only flag for an on-hit freezing effect, exposing them through
 * getters and building its name and description from them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class FreezingAttack extends Attribute {

	private static final long serialVersionUID = -3622774315251310945L;

	public static final String TYPE = FreezingAttack.class.getSimpleName();

	private final Dice dice;
	private final boolean _rangedAttackOnly;

	public FreezingAttack() {
		// Defaults to a 1d3 freeze roll that applies to all attacks.
		this(Dice.parseDice("1d3"), false);
	}

	@Override
	public String getAttributeString() {
		// Writes dice then flag, the order the two-string constructor parses.
		return getType()+","+dice + "," + _rangedAttackOnly;
	}

	public FreezingAttack(String argFreezingStrength) {
		this(Dice.parseDice(argFreezingStrength), false);
	}

	public FreezingAttack(String argFreezingStrength, String argRangedAttackOnly) {
		this(Dice.parseDice(argFreezingStrength), StringHelper.parseBoolean(argRangedAttackOnly));
	}

	/**
	 * rangedAttackOnly must not be null, since it is unboxed into a primitive field.
	 */
	public FreezingAttack(Dice freezingStrength, Boolean rangedAttackOnly) {
		super(60, 0, 572, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		this.dice = freezingStrength;
		this._rangedAttackOnly = rangedAttackOnly;
	}
	
	@Override
	public String getDescriptionHtml() {
		return getFrozenOnHitDescription(dice) + getOnlyRangedAttacksDescription(_rangedAttackOnly);
	}

	public Dice getFreezeDice() {
		return dice;
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		// The ranged-only flag also changes the displayed name, not only the description.
		return "Freezing Attack" + (_rangedAttackOnly? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly() {
		return _rangedAttackOnly;
	}
}
