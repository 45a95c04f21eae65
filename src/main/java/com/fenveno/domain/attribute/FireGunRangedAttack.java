/*
 * A ranged fire attack defined only by its attack count. It serializes as "type,count", and the
 * String constructor reads the count back. It drops itself whenever a multi-target fire gun
 * attribute is present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;

import java.util.Set;

public class FireGunRangedAttack extends RangedAttackAttribute{


	/**
	 * serial  
	 */
	private static final long serialVersionUID = -1987219745466928869L;
	public static final String TYPE = FireGunRangedAttack.class.getSimpleName();

	public FireGunRangedAttack() {
		// Defaults to a single attack.
		this(1);
	}
	
	public FireGunRangedAttack(int attacksCount) {
		super(attacksCount, Integer.MAX_VALUE, true, 10.5d, false, 516);
	}
	
	public FireGunRangedAttack(String argAttacksCount) {
		this(Integer.parseInt(argAttacksCount));
	}
	
	@Override
	public String getAttributeString() {
		return getType() + "," + getAttacksCount();
	}	
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// A MultiFireGunRangedAttack among the current attributes replaces this one; otherwise the
		// base removal rule decides.
		if (currentAttributeTypes.contains(MultiFireGunRangedAttack.TYPE)) {
			return true;
		} else {
			return super.isToRemove(gameObject, currentAttributeTypes);
		}
	}	

	
	@Override
	public String getDescriptionHtml() {
		return 
				getAttacksCountDescription() 
				+ getDamageRangedDescription(1) ;
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getMultiTargetTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Fire Gun";
	}

}
