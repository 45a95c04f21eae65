/*
 * Builds an attribute whose HTML description joins the poison-immunity line with a defence bonus
 * of DEFENCEBONUS_POISONATTACK against poison and acid attacks, and whose info string is just its
 * name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * The holder cannot be poisoned (GameObject.isPoisonable) and gets 2 defence against poison and
 * acid attacks.
 */
public final class PoisonImmunity extends Attribute {

	private static final long serialVersionUID = -6554506264356632520L;
	public static final String TYPE = PoisonImmunity.class.getSimpleName();

	/**
	 * Used only in the description text here, and it has the same value of 2 as PoisonResistance's
	 * bonus.
	 */
	public static final int DEFENCEBONUS_POISONATTACK = 2;

	public PoisonImmunity() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getImmunityToPoisonDescription()
				+ getBonusDefenceVsPoisonAcidDescription(DEFENCEBONUS_POISONATTACK);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Poison Immunity";
	}
}
