package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Extra attack against enemies with at most half of their maximum hit points left. Units with a
 * maximum of 1 never qualify. GameObjectActionProcessor applies the bonus.
 */
public final class KillingBlow extends Attribute {

	private static final long serialVersionUID = 4981467559330741748L;
	public static final String TYPE = KillingBlow.class.getSimpleName();

	public static final int ATTACKBONUS_WOUNDED = 2;

	public KillingBlow() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 +" + ATTACKBONUS_WOUNDED + " Attack vs. enemies at half HP or less<br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Killing Blow";
	}
}
