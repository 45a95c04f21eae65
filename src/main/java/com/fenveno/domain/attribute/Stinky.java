/*
 * Defines a unit trait that is described as giving the team a morale bonus of -3. It also says
 * team bonuses do not stack and that greenskins, beasts, heroes and Stinky units are unaffected.
 * Its name and info string are both "Stinky".
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Stinky extends Attribute {

	private static final long serialVersionUID = 4138796741926654056L;

	public static final String TYPE = Stinky.class.getSimpleName();

	public Stinky() {
		super(60, 0, 0,
				Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The -3 is only passed to the description helper here.
		return getBonusTeamMoraleDescription(-3)
				+ getTeamBonusesDontStackDescription()
				+ getGreenskinsBeastsHeroesStinkyUnaffectedDescription();
	}

	@Override
	public String getNameString() {
		return "Stinky";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}
}
