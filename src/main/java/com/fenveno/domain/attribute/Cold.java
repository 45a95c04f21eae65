package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Per-unit effect that ColdGlobal adds and removes: +3 defence against fire, and fire damage taken
 * is reduced by 1 but never below 1. It is meant to last only for the current battle.
 */
public final class Cold extends Attribute {

	private static final long serialVersionUID = -7844357194023160722L;

	public static final String TYPE = Cold.class.getSimpleName();

	/**
	 * The defence bonus against fire that GameObject applies; ColdGlobal describes itself with it.
	 */
	public static final int DEFENCEBONUS_FIREATTACK = 3;

	public Cold() {
		super(60, 0, 4040, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Cold";
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceVsFireDescription(DEFENCEBONUS_FIREATTACK)
				+ getFireDamageReducedDescription(1)
				+ "<i>The freezing cold weakens fire.</i><br>"
				+ "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
	}
}
