/*
 * Enhancement attribute whose description promises a LUCK_CHANCE chance of surviving a killing
 * blow and notes that only near-death units are affected; the lucky items in this package grant it
 * as a simulated attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.StringHelper;

public final class Luck extends EnhancementAttribute {
	private static final long serialVersionUID = 1741146211396068456L;

	public final static String TYPE = Luck.class.getSimpleName();
	
	/**
	 * Shown through StringHelper.toPercent in the description, so changing it changes the
	 * displayed text.
	 */
	public final static double LUCK_CHANCE = 0.5;

	public Luck() {
		super(	60,
				0,
				0,
				Integer.MAX_VALUE,
				0,
				0,
				0,
				0,
				0,
				0d,
				false);
	}
	
	@Override
	public String getDescriptionHtml() {
		String description = "&nbsp;\u2022" + " Unit has " + StringHelper.toPercent(LUCK_CHANCE) + " chance of surviving a killing blow<br>" +
				getOnlyNearDeathAffectedDescription();
		return description;
	}

	
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	
	
	@Override
	public String getNameString() {
		return "Luck";
	}

}
