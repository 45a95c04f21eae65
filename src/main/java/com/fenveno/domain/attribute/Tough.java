/*
 * Attribute that supplies only fixed base-class values, its display name and a description of a
 * low chance of permanent wound.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Tough extends Attribute {

	private static final long serialVersionUID = 1261802717911192455L;
	public static final String TYPE = Tough.class.getSimpleName();

	public Tough() {
		// Fixed base-class values; this class sets no state of its own.
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {

		return getLowChanceOfPermanentWoundDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {

		return "Tough";
	}
}
