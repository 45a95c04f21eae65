/*
 * Ranged attack shown as "Heat Ray", with Integer.MAX_VALUE uses. Its info string labels it
 * unblockable and shows only the range tag, with no uses tag. Its description pairs the attack
 * count with the fire-damage ranged text for 1.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

/**
 * Heat Ray ranged attack
 */

public class LaserRayRangedAttack extends RangedAttackAttribute {

	private static final long serialVersionUID = -3323098569010223440L;

	public static final String TYPE = LaserRayRangedAttack.class.getSimpleName();
	
	public LaserRayRangedAttack() {		
		super(1, Integer.MAX_VALUE, false, 10.5, true, 513);
	}

	@Override
	public String getDescriptionHtml() {
		return getAttacksCountDescription() + getFireDamageRangedDescription(1);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, " + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Heat Ray";
	}
}
