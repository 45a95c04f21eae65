/*
 * Enhancement whose one varying value is a maximum hit point bonus, taken from an int, a numeric
 * string or a default of one.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Healthy extends EnhancementAttribute {

	private static final long serialVersionUID = -9214846220204521717L;
	
	/* Attribute Metadata */
	public final static String TYPE = Healthy.class.getSimpleName();

	public Healthy() {
		this(1);
	}

	public Healthy(final int bonusMaxHitPoints) {
		super(60,0,0,Integer.MAX_VALUE,0,0, bonusMaxHitPoints,0,0,0,false);
	}

	@Override
	public String getAttributeString() {
		// With a bonus of 5 this yields getType() followed by ",5", and the String constructor can
		// parse that number back.
		return getType()+","+this.getBonusMaxHitPoints();
	}

	public Healthy(final String argBonusMaxHitPoints) {
		// Integer.parseInt throws NumberFormatException for non-numeric text such as "abc".
		this(Integer.parseInt(argBonusMaxHitPoints));
	}

	/* Description */

	@Override
	public String getDescriptionHtml() {
		return this.getBonusesDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Healthy";
	}
	
}
