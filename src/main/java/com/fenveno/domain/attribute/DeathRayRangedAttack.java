/*
 * Defines a ranged attack attribute that builds its HTML description from an attack-count part
 * plus a ranged magic-damage part, and its info string from a fixed name plus a range tag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class DeathRayRangedAttack extends RangedAttackAttribute {

	private static final long serialVersionUID = -3323098569010223440L;

	/**
	 * TYPE comes from the simple class name, so renaming the class changes this value.
	 */
	public static final String TYPE = DeathRayRangedAttack.class.getSimpleName();

	public DeathRayRangedAttack() {
		super(1, Integer.MAX_VALUE, false, 10.5, false, 512);
	}

	@Override
	public String getDescriptionHtml() {
		return getAttacksCountDescription() + getMagicDamageRangedDescription(1);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Death Ray";
	}
}
