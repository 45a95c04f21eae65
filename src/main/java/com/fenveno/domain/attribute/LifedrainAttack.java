/*
 * Attribute holding a maximum HP drain amount, fixed at construction, with a default of 0 or a
 * value parsed from text. getAttributeString writes it back as the type and amount, the
 * description embeds it in the inherited transfer text, and getMaxHpDrained exposes it to other
 * code.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Creatures have lifedrain
 */

public final class LifedrainAttack extends Attribute {

	private static final long serialVersionUID = 6815342244156862276L;

	public static final String TYPE = LifedrainAttack.class.getSimpleName();

	/**
	 * Final, so the amount cannot change after construction.
	 */
	private final int _maxHpDrained;
	
	public LifedrainAttack() {
		this(0);
	}
	
	@Override
	public String getAttributeString() {
		// Text has the form "LifedrainAttack,<amount>", which the String constructor parses back.
		return getType()+","+_maxHpDrained;
	}	
	public LifedrainAttack(String argMaxHpDrained) {
		// Non-numeric text makes Integer.parseInt throw NumberFormatException.
		this(Integer.parseInt(argMaxHpDrained));
	}

	public LifedrainAttack(int maxHpDrained) {
		super(60, 0, 585, Integer.MAX_VALUE, 0,
				Integer.MAX_VALUE, false);
		_maxHpDrained = maxHpDrained;
	}

	@Override
	public String getDescriptionHtml() {
		return getTransferHPSelfDescription(_maxHpDrained) + getGivesBloodMagicOnOverflowDescription() + getOnlyMeleeAttacksDescription() + getUndeadConstructElementalUnaffectedDescription();
	}

	public int getMaxHpDrained() {
		return _maxHpDrained;
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Lifedrain Attack";
	}
}
