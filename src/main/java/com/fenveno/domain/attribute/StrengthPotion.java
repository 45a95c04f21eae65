/*
 * Timed enhancement that adds ATTACKBONUS to attack for the given number of turns; the no-argument
 * constructor uses Integer.MAX_VALUE turns.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class StrengthPotion  extends EnhancementAttribute {
	
	private static final long serialVersionUID = -9214846220204521717L;

	
	public static final String TYPE = StrengthPotion.class.getSimpleName();
	
	/**
	 * Also read by StrengthPotionItem when it describes the potion's attack bonus.
	 */
	public static final int ATTACKBONUS = 2;
	
	public StrengthPotion() {
		this(Integer.MAX_VALUE);
	}

	public StrengthPotion(int turns) {
		super(40, 3030, 
				2750, turns,
				ATTACKBONUS, 0, 0, 0, 0, 0.0, false);	
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getTurnsLeftInfoTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Brute's Brew";
	}
	
	@Override
	public String getDescriptionHtml() {
		return super.getBonusesDescription();
	}
}
