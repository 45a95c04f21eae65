/*
 * Enhancement that raises the holder's defence against cold attacks by a fixed amount. Its text
 * also states that Frozen durations are halved. The class only supplies the bonus value and the
 * text; nothing shown here changes the numbers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * Adds 2 defence against cold attacks; Frozen durations put on the holder are halved, rounding up.
 */
public final class ColdResistance extends EnhancementAttribute {

	private static final long serialVersionUID = -720756458870177594L;
	public static final String TYPE = ColdResistance.class.getSimpleName();

	/**
	 * The description is built from this same constant, so changing it changes the displayed text
	 * as well.
	 */
	public static final int DEFENCEBONUS_COLDATTACK = 2;

	public ColdResistance() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0d, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceVsColdDescription(DEFENCEBONUS_COLDATTACK)
				+ "&nbsp;\u2022 <u>Frozen</u> duration halved<br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Cold Resistance";
	}
}
