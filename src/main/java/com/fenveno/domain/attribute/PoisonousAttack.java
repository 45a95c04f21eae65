/*
 * Holds the poison strength of an attack as a Dice, plus a flag that limits it to ranged attacks,
 * and turns both into display text. getAttributeString writes type, dice and flag joined by
 * commas, in the same order in which the two-string constructor takes strength and flag. The
 * one-string and no-argument constructors leave the flag false. The dice is stored as given and is
 * exposed only through getPoisonDice and the description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class PoisonousAttack extends Attribute {
	private static final long serialVersionUID = -3622774315251310945L;
	public static final String TYPE = PoisonousAttack.class.getSimpleName();
	
	private final Dice dice;
	private final boolean _rangedAttackOnly;
	
	@Override
	public String getAttributeString() {
		// Example: a ranged-only attack yields the type, then the dice's string form, then true,
		// separated by commas.
		return getType() + "," + dice + "," + _rangedAttackOnly;
	}
	
	public PoisonousAttack() { 
		// Default poison strength is the dice 1d2-1.
		this(Dice.parseDice("1d2-1"), Boolean.valueOf(false));
	}
	
	public PoisonousAttack(String argPoisonStrength) {
		this(Dice.parseDice(argPoisonStrength), Boolean.valueOf(false));
	}
	
	public PoisonousAttack(String argPoisonStrength, String argRangedAttackOnly) {
		// The flag text goes through StringHelper.parseBoolean before boxing.
		this(Dice.parseDice(argPoisonStrength), Boolean.valueOf(StringHelper.parseBoolean(argRangedAttackOnly)));
	}
	
	public PoisonousAttack(Dice poisonStrength, Boolean rangedAttackOnly) {
		super(60, 0, 580, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		this.dice = poisonStrength;
		// Unboxed here, so a null rangedAttackOnly throws NullPointerException.
		this._rangedAttackOnly = rangedAttackOnly.booleanValue();
	}

	// ***********************************************************************************************
	// ********************************************************** TEXT DESCRIPTION FUNCTIONS
	// ***********************************************************************************************
	
	@Override
	public String getDescriptionHtml() {
		StringBuilder result = new StringBuilder();
		result.append(getPoisonedOnHitDescription(dice));
		result.append(getOnlyRangedAttacksDescription(_rangedAttackOnly));
		return result.toString();
	}
	
	public Dice getPoisonDice() {
		return dice;
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		// The suffix tells the ranged-only variant apart in both the name and the info string.
		return "Poisonous Attack" + (_rangedAttackOnly ? " (ranged attack)" : "");
	}

	// ***********************************************************************************************
	// ********************************************************** GETTERS AND SETTERS
	// ***********************************************************************************************
	
	public boolean isRangedAttackOnly() {
		return _rangedAttackOnly;
	}
	
}
