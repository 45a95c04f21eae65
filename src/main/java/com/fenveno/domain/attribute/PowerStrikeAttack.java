/*
 * A close attack variant defined by an attack bonus and a damage bonus, by default -2 to attack
 * and +1 to damage. getAttributeString writes the type, attack bonus and damage bonus separated by
 * commas, in the same order in which the two-string constructor reads them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.CloseAttackAttribute;

public class PowerStrikeAttack extends CloseAttackAttribute {
	private static final long serialVersionUID = -7024392505758466473L;
	public static final String TYPE = PowerStrikeAttack.class.getSimpleName();
	
	@Override
	public String getAttributeString() {
		return getType() + "," + _bonusAttack + "," + _bonusDamage;
	}

	public PowerStrikeAttack() {
		this(-2, 1);	
	} 

	public PowerStrikeAttack(int bonusAttack, int bonusDamage) {
		// Only the two bonuses vary; the remaining base arguments are the same for every instance.
		super(bonusAttack, bonusDamage, Double.MAX_VALUE, 0);	
	} 
	
	public PowerStrikeAttack(String argBonusAttack, String argBonusDamage) {
		// Both strings must be integers; anything else throws NumberFormatException.
		this(Integer.parseInt(argBonusAttack), Integer.parseInt(argBonusDamage));	
	} 

	// ***********************************************************************************************
	// ********************************************************** LOCALIZATION HELPERS
	// ***********************************************************************************************

	@Override
	public String getDescriptionHtml() {
		StringBuilder result = new StringBuilder();
		result.append(getBonusDamageDescription(getBonusDamage()));
		result.append(getBonusAttackDescription(getBonusAttack()));		
		result.append(getAffectsThisStrikeDescription());
		result.append(getCannotUseAfterMoveDescription());
		return result.toString();
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, " + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Power Strike";
	}

}
