/*
 * Ranged attack shown as "Knife Throw", with a use count fixed at construction and written back by
 * getAttributeString as the type and that count. It removes itself whenever a
 * MultiKnifeThrowRangedAttack is among the current attributes. Once its uses run out it returns 0
 * as its status indicator display order. It allows the unit to keep equipping melee weapons.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;

import java.util.Set;

/**
 * Knife Throw ranged attack
 */

public class KnifeThrowRangedAttack extends RangedAttackAttribute {

	private static final long serialVersionUID = 2133786063840774205L;

	public static final String TYPE = KnifeThrowRangedAttack.class.getSimpleName();
	
	public KnifeThrowRangedAttack() {
		// Integer.MAX_VALUE serves as the use count when no count is given.
		this(Integer.MAX_VALUE);
	}

	public KnifeThrowRangedAttack(int usesInit) {
		super(1, usesInit, false, 7.0, false, 534);
	}

	@Override
	public String getAttributeString() {
		// Produces text such as "KnifeThrowRangedAttack,3", where the count is the initial uses
		// and not the uses left; the count is the form the String constructor parses.
		return getType()+","+_usesInit;
	}	
	public KnifeThrowRangedAttack(String argUsesInit) {
		// Non-numeric text makes Integer.parseInt throw NumberFormatException, so the attribute is
		// not created.
		this(Integer.parseInt(argUsesInit));
	}

	
	@Override
	public String getDescriptionHtml() {
		return getAttacksCountDescription() + getDamageRangedDescription(1) + getCanEquipMeleeWeapons();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getUsesLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Knife Throw";
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// The multi-knife attack takes precedence, so its presence alone forces removal before any
		// inherited rule is checked.
		if (currentAttributeTypes.contains(MultiKnifeThrowRangedAttack.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
		// Zero or negative uses left give display order 0 instead of the inherited order.
		if (this.getUsesLeft() <= 0) {
			return 0;
		}
		return super.getStatusIndicatorDisplayOrder(gameObject);
	}

	@Override
	public boolean canUnitEquipMeleeWeapons() {
		return true;
	}
}
