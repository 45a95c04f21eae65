/*
 * Defines a melee attribute that holds a defence limit. The limit is written into its
 * comma-separated attribute string and can be read back from it. The HTML description shows it as
 * the level above which enemy Defence is ignored.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class ShieldBreaker extends Attribute {

	private static final long serialVersionUID = 7339729659938415225L;

	public static final String TYPE = ShieldBreaker.class.getSimpleName();

	private final int _defenceLimit;

	public ShieldBreaker() {
		this(3);
	}

	public ShieldBreaker(int defenceLimit) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		_defenceLimit = defenceLimit;
	}

	/**
	 * Parses the value that getAttributeString writes after the type; for example, "3" rebuilds
	 * new ShieldBreaker(3). Non-numeric text throws NumberFormatException.
	 */
	public ShieldBreaker(String argMaxTargetDefence) {
		this(Integer.parseInt(argMaxTargetDefence));
	}

	@Override
	public String getAttributeString() {
		return this.getType() + "," + _defenceLimit;
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Ignores enemy Defence above " + getDefenceLimit() + "<br>" + getOnlyMeleeAttacksDescription() + "<i>Defence reduction is applied before all other modifiers.</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Shield Breaker";
	}

	public int getDefenceLimit() {
		return _defenceLimit;
	}

}
