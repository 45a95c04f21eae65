package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * A melee attack that kills at least one non-static enemy gives the attacker one more attack
 * point. GameObjectActionProcessor grants the point; this class only marks the unit.
 */
public final class Cleave extends Attribute {

	private static final long serialVersionUID = 7890909382327490040L;
	public static final String TYPE = Cleave.class.getSimpleName();

	public Cleave() {
		super(60, 0, 552, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 +1 additional attack after killing an enemy (once per attack)<br>"
				+ getOnlyMeleeAttacksDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Cleave";
	}
}
