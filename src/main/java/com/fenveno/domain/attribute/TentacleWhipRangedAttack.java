/*
 * Defines a ranged attack whose attack count can be set. All three constructors lead to the int
 * one, and the String form lets the attribute be rebuilt from text that getAttributeString writes.
 * The unit that has this attack may also equip melee weapons.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class TentacleWhipRangedAttack extends RangedAttackAttribute {
	private static final long serialVersionUID = -1987219745466928869L;

	public static final String TYPE = TentacleWhipRangedAttack.class.getSimpleName();
	
	public TentacleWhipRangedAttack() {
		this(1);
	}
	
	public TentacleWhipRangedAttack(int attacksCount) {
		super(attacksCount, Integer.MAX_VALUE, false, 4.5, true, 532);
	}
	
	public TentacleWhipRangedAttack(String argAttacksCount) {
		// Integer.parseInt throws NumberFormatException on text that is not a number.
		this(Integer.parseInt(argAttacksCount));
	}

	@Override
	public String getAttributeString() {
		// Writes the type and the count, for example "TentacleWhipRangedAttack,2". The count part
		// "2" is what the String constructor parses back.
		return getType() + "," + getAttacksCount();
	}

	@Override
	public String getDescriptionHtml() {
		return getAttacksCountDescription()
				+ getDamageRangedDescription(1) + getCanEquipMeleeWeapons();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, " + getMultiTargetTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Tentacle Whip";
	}

	@Override
	public boolean canUnitEquipMeleeWeapons() {
		return true;
	}
}
