/*
 * Ranged magic attack attribute that carries an attack strength, 3 by default or parsed from text.
 * getAttributeString writes the type and strength separated by a comma, and the String constructor
 * parses that strength part back. The attack is dropped when MultiMagicMissleRangedAttack is
 * present and is disabled by SuppressingChainItem. It still lets the unit equip melee weapons.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;

import java.util.Set;

public class MagicMissleRangedAttack extends RangedAttackAttribute {
	private static final long serialVersionUID = -6229335445829708849L;
	
	public final static String TYPE = MagicMissleRangedAttack.class.getSimpleName();

	private final int _attackStrength;
	
	public MagicMissleRangedAttack() {
		this(3);
	}
	
	@Override
	public String getAttributeString() {
		return getType() + "," + _attackStrength;
	}
	
	public MagicMissleRangedAttack(String argAttackStrength) {
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		this(Integer.parseInt(argAttackStrength));
	}

	public MagicMissleRangedAttack(int attackStrength) {
		super(1, Integer.MAX_VALUE, false, 10.5, false, 522);
		_attackStrength = attackStrength;
	}

	@Override
	public String getDescriptionHtml() {
		return getAttacksCountDescription() +
				getMagicAttackPlusOnePerLevelDescription(getAttackStrength()) +
				getMagicDamageRangedDescription(1) + 
				getCanEquipMeleeWeapons();
		
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// When the current attribute set contains the multi-missile type, this single attack is
		// removed in its favour before the base rule is consulted.
		if (currentAttributeTypes.contains(MultiMagicMissleRangedAttack.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Magic Missile";
	}
	
	public int getAttackStrength() {
		return _attackStrength;
	}
	
	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		
		// A SuppressingChainItem on the unit disables the attack before the base check runs.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}
		
		return super.isActionActivateEnabled(gameObject, unblocked);
	}

	@Override
	public boolean canUnitEquipMeleeWeapons() {
		return true;
	}

}
