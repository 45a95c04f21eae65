/*
 * Defines a permanent enhancement with fixed bonuses. Its description lists only those bonuses,
 * and its info string is just its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class ThickHide extends EnhancementAttribute {
	private static final long serialVersionUID = -8903428281301786604L;
	
	public static final String TYPE = ThickHide.class.getSimpleName();

	public ThickHide() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 1, 1, 0, 0, 0, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusesDescription();
	};
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Thick Hide";
	}
}
