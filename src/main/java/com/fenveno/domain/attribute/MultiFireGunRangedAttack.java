/*
 * Defines a ranged attack attribute whose only configurable value is the attack count. The count
 * defaults to 3 and can be parsed from text, and it is the one value written into the attribute
 * string.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class MultiFireGunRangedAttack extends RangedAttackAttribute {
	private static final long serialVersionUID = 4185222260569821072L;
	
	public static final String TYPE = MultiFireGunRangedAttack.class.getSimpleName();
	
	public MultiFireGunRangedAttack() {
		// With no argument, the attack count is 3.
		this((int)3);
	}

	public MultiFireGunRangedAttack(int attacksCount) {
		super(attacksCount, Integer.MAX_VALUE, true, 10.5, false,
			515);
	}
	
	public MultiFireGunRangedAttack(String argAttacksCount) {
		this(Integer.parseInt(argAttacksCount));
	}

	@Override
	public String getAttributeString() {
		return getType() + "," + getAttacksCount();
	}
	
	@Override
	public String getDescriptionHtml() {
		return getAttacksCountDescription() +
			getDamageRangedDescription(1);
	}

	@Override
	public String getInfoString() {
		// The result is the name followed by the multi-target and range tags in parentheses, for
		// example "Multi Fire Gun (" + tags + ")".
		return getNameString() +
			" (" + getMultiTargetTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Multi Fire Gun";
	}
}
