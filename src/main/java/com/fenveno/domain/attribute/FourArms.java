/*
 * Passive hero-skill attribute with fixed settings that only supplies its name and text about
 * wielding up to four weapons.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class FourArms extends Attribute {

	private static final long serialVersionUID = 4261673699915400907L;

	public static final String TYPE = FourArms.class.getSimpleName();

	public FourArms() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The limits described here are not enforced by this class.
		return "&nbsp;\u2022 Unit can wield up to four weapons<br>"
		  + "&nbsp;\u2022 <i>Applies only when no shield and no two-handed weapon are equipped</i><br>";
	}

	@Override
	public String getNameString() {
		return "Four Arms";
	}

	@Override
	public String getInfoString() {
		return getNameString()+" (hero skill)";
	}

}
