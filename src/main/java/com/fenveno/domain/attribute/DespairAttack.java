/*
 * Defines an attribute holding a dice roll for morale lost on a hit and a flag that limits it to
 * ranged attacks. The string constructors parse their arguments into these two values. The
 * no-argument form uses 1d3+2 and is not ranged-only. getAttributeString writes type, dice and
 * flag comma-separated, with dice and flag in the order the two-string constructor reads them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class DespairAttack extends Attribute {

	private static final long serialVersionUID = 763953214686234081L;

	public static final String TYPE = DespairAttack.class.getSimpleName();
	
	/**
	 * Morale-loss dice, returned by getMoraleLossDice and shown in the description.
	 */
	private final Dice dice;
	
	@Override
	public String getAttributeString() {
		return this.getType()
				+ "," + this.dice
				+ "," + this._rangedAttackOnly;
	}
	
	private final boolean _rangedAttackOnly;
	
	public DespairAttack() {
		this(Dice.parseDice("1d3+2"),false);
	}
	
	public DespairAttack(final String argMoraleLoss) {
		this(Dice.parseDice(argMoraleLoss),false);
	}
	
	public DespairAttack(final String argMoraleLoss, final String argRangedAttackOnly) {
		this(Dice.parseDice(argMoraleLoss),StringHelper.parseBoolean(argRangedAttackOnly));
	}
	
	public DespairAttack(final Dice moraleLoss, final Boolean rangedAttackOnly) {
		super(60,0,576,Integer.MAX_VALUE,0,Integer.MAX_VALUE,false);
		
		this.dice = moraleLoss;
		this._rangedAttackOnly = rangedAttackOnly;
	}

	@Override
	public String getDescriptionHtml() {
		return this.getMoraleLossOnHitDescription(this.dice)
				+ this.getOnlyRangedAttacksDescription(_rangedAttackOnly);
	}
	
	public Dice getMoraleLossDice() {
		return this.dice;
	}

	@Override
	public String getInfoString() {
		return this.getNameString();
	}
	
	@Override
	public String getNameString() {
		// The suffix lets the ranged-only variant be told apart from the general one by name.
		return "Despair Attack" + (_rangedAttackOnly ? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly() {
		return this._rangedAttackOnly;
	}
	
}
