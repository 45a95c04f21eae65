/*
 * Team skill attribute named Leadership. Its description is the inherited team-size bonus text,
 * and its info string adds the "(team skill)" label to its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Team skill giving a bonus to team size
 */

public final class Leadership extends Attribute {

	private static final long serialVersionUID = -465722022940883177L;

	public static final String TYPE = Leadership.class.getSimpleName();
	
	public Leadership() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		return getBonusTeamSizeDescription();
	}

	@Override
	public String getNameString() {
		return "Leadership";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (team skill)";
	}
}
