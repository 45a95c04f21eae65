/*
 * Defines a very-happy morale enhancement attribute that holds an initial-morale bonus and
 * explanation tags. Its attribute string lists the type, the bonus and the tags, and its
 * description comes only from the tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class MoraleVeryHappy extends EnhancementAttribute {
	private static final long serialVersionUID = 2357608995899560200L;
	
	public static final String TYPE = MoraleVeryHappy.class.getSimpleName();
	
	/**
	 * The no-argument and one-argument constructors set this to the empty string.
	 */
	final String _explanationTags; 
	
	public MoraleVeryHappy() {
		this(0,  "");
	}
	
	@Override
	public String getAttributeString() {
		return getType() + "," + getBonusInitMorale() + "," + _explanationTags;
	}
	
	public MoraleVeryHappy(String argBonusInitMorale) {
		this(argBonusInitMorale, "");
	}

	public MoraleVeryHappy(String argBonusInitMorale, String argExplanationTags) {
		// For example, "10" parses to a bonus of 10, and non-numeric text throws
		// NumberFormatException.
		this(Integer.parseInt(argBonusInitMorale), argExplanationTags);		
	}
	
	public MoraleVeryHappy(int bonusInitMorale, String explanationTags) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0,
			bonusInitMorale,
			0.0, false);
		
		_explanationTags = explanationTags;
	}

	@Override
	public String getDescriptionHtml() {
		return MoraleHappy.getExplanationDescription(_explanationTags);
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Morale (Very Happy)";
	}
}
