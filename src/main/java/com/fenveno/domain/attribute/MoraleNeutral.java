/*
 * Defines a morale enhancement attribute that varies only in its initial-morale bonus and its
 * explanation tags. Both are written into a comma-separated attribute string, and the tags drive
 * the HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class MoraleNeutral extends EnhancementAttribute {
	private static final long serialVersionUID = -7298039460049114008L;
	
	public static final String TYPE = MoraleNeutral.class.getSimpleName();
	
	/**
	 * The no-argument and one-argument constructors set this to the empty string.
	 */
	final String _explanationTags; 
	
	public MoraleNeutral() {
		this(0,  "");
	}

	@Override
	public String getAttributeString() {
		return getType() + "," + getBonusInitMorale() + "," + _explanationTags;
	}
	
	public MoraleNeutral(String argBonusInitMorale) {
		this(argBonusInitMorale, "");
	}
	
	public MoraleNeutral(String argBonusInitMorale, String argExplanationTags) {
		// Integer.parseInt throws NumberFormatException on non-numeric text; for example, "5"
		// gives a bonus of 5.
		this(Integer.parseInt(argBonusInitMorale), argExplanationTags);		
	}
	
	public MoraleNeutral(int bonusInitMorale, String explanationTags) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0,
			bonusInitMorale,
			0.0, false);
		
		_explanationTags = explanationTags;
	}
	
	@Override
	public String getDescriptionHtml() {
		// The neutral-morale line is appended only when the tags are null or empty.
		return MoraleHappy.getExplanationDescription(_explanationTags) + (_explanationTags == null || _explanationTags.length() == 0 ? "<i>Unit has neutral morale.</i></br>" : "");
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Morale (Neutral)";
	}
}
