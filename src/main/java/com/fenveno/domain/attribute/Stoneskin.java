/*
 * Defines a timed enhancement that adds a defence bonus. The default constructor uses the largest
 * int as the turn count. The info string adds the turns-left tag to the name, and the description
 * is only the inherited bonus text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Stoneskin extends EnhancementAttribute {

	private static final long serialVersionUID = -9214846220204521717L;

	public static final String TYPE = Stoneskin.class.getSimpleName();

	/**
	 * The bonus amount passed to the enhancement base constructor. The same constant is readable
	 * from other classes.
	 */
	public static final int DEFENCEBONUS = 2;

	public Stoneskin() {
		// Integer.MAX_VALUE gives the largest possible turn count.
		this(Integer.MAX_VALUE);
	}

	public Stoneskin(int turns) {
		super(20, 3020, 2700,
				turns, 0,
				DEFENCEBONUS, 0, 0, 0, 0.0d, false);
	}

	@Override
	public String getInfoString() {
		// The info string shows the turns left, so a timed Stoneskin reports its remaining
		// duration.
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Stoneskin";
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusesDescription();
	}
}
