package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Makes its holder harder to hit with ranged attacks.
 */
public final class KiEvade extends Attribute {

	private static final long serialVersionUID = 3018871550014552045L;
	public static final String TYPE = KiEvade.class.getSimpleName();

	/**
	 * Ranged attacks against the holder lose 2.
	 */
	public static final int ATTACKPENALTY_RANGED = 2;

	public KiEvade() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceVsRangedDescription(ATTACKPENALTY_RANGED);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Ki Evade";
	}
}
