/*
 * Defines an attribute shown as "Clumsy" that overrides only its name, info and description texts.
 * The description says the unit cannot attack after moving.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class SlowAttack extends Attribute {

	private static final long serialVersionUID = -465722022940883177L;

	public static final String TYPE = SlowAttack.class.getSimpleName();

	public SlowAttack() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Cannot attack after moving";
	}

	@Override
	public String getNameString() {
		return "Clumsy";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

}
