/*
 * Passive attribute with fixed settings; its only behaviour here is text naming its immunities to
 * entangle, ensnare and swamp.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Floating extends Attribute {

	private static final long serialVersionUID = -2625034682077900718L;

	public static final String TYPE = Floating.class.getSimpleName();

	/**
	 * All settings are constants, and no constructor takes arguments.
	 */
	public Floating() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getUnaffectedByEntagledDescription() + getUnaffectedByEnsnareDescription() +
		  "<i>(unit is also immune to effects of Swamp)</i>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Floating";
	}
}
