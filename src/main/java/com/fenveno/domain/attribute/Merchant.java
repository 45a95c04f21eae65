/*
 * Marks a team skill that gives a price discount. Its description states the discount for
 * recruiting and for buying items, formatted with StringHelper.toPercent, and says it does not
 * apply to potions and treasures.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class Merchant extends Attribute {
	private static final long serialVersionUID = -465722022940883177L;

	public static final String TYPE = Merchant.class.getSimpleName();

	/**
	 * A public fraction of the price, so 0.10 means 10%.
	 */
	public static final double PRICEBONUS = 0.10; // 10%

	public Merchant() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Hero can recruit with " + StringHelper.toPercent(PRICEBONUS) + " discount" + "<br>" +
				"&nbsp;\u2022 Hero can purchase items with " + StringHelper.toPercent(PRICEBONUS) + " discount" + "<br>" +
				"&nbsp;\u2022 <i>Doesn't apply to potions and treasures</i><br>";
	}

	@Override
	public String getNameString() {
		return "Merchant";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (team skill)";
	}
}
