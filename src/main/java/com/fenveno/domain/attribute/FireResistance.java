/*
 * An enhancement attribute that FireGrenadeSpell checks to cut grenade damage by 1 while leaving
 * at least 1. Its description shows the fire defence bonus together with that reduction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class FireResistance extends EnhancementAttribute{

	/**
	 * serial
	 */
	private static final long serialVersionUID = -5330454606986657136L;
	public static final String TYPE = FireResistance.class.getSimpleName();	
	
	/**
	 * Used here only to build the description text.
	 */
	public static final int DEFENCEBONUS_FIREATTACK = 2;
		

	public FireResistance() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0d, false);
	}
	
	
	@Override
	public String getDescriptionHtml() {
		return 			
		getBonusDefenceVsFireDescription(DEFENCEBONUS_FIREATTACK) + 
		"&nbsp;\u2022 Fire Damage reduced by 1 (but never zeroed)" + "<br>"
		;
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Fire Resistance";
	}


}
