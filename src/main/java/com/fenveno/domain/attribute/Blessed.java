/*
 * Defines a timed enhancement that adds ATTACKBONUS to a unit's attack for a set number of turns.
 * BlessSpell creates it with a rolled duration, and the no-argument form uses Integer.MAX_VALUE
 * turns.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Blessed extends EnhancementAttribute {

	private static final long serialVersionUID = -948091241230564433L;
	public static final String TYPE = Blessed.class.getSimpleName();
	/**
	 * Passed to the superclass as the attack bonus; the description is built from these stored
	 * bonuses.
	 */
	public static final int ATTACKBONUS = 1;

	public Blessed() {
		this(Integer.MAX_VALUE);
	}
	
	public Blessed(int turns) {
		super(40, 3080, 2100, turns, ATTACKBONUS, 0, 0, 0, 0, 0.0, false);		
	}

	@Override
	public String getInfoString() {
		return getNameString()
				+ " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Blessed";

	}

	@Override
	public String getDescriptionHtml() {
		
		return getBonusesDescription();
								
	}
}
