/*
 * Defines a regretful-morale enhancement attribute that carries an initial-morale bonus and
 * explanation tags. getAttributeString writes the type followed by the same two values that the
 * (String, String) constructor parses.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class MoraleUnhappy extends EnhancementAttribute {
	private static final long serialVersionUID = -3191054083924697938L;
	
	public static final String TYPE = MoraleUnhappy.class.getSimpleName();
	
	/**
	 * The no-argument and one-argument constructors set this to the empty string.
	 */
	final String _explanationTags; 

	public MoraleUnhappy() {
		this(0,  "");
	}
	
	@Override
	public String getAttributeString() {
		return getType() + "," + getBonusInitMorale() + "," + _explanationTags;
	}
	
	public MoraleUnhappy(String argBonusInitMorale, String argExplanationTags) {
		// A bonus string such as "-3" parses to -3, and non-numeric text throws
		// NumberFormatException.
		this(Integer.parseInt(argBonusInitMorale), argExplanationTags);		
	}
	
	public MoraleUnhappy(String argBonusInitMorale) {
		this(argBonusInitMorale, "");
	}
	
	public MoraleUnhappy(int bonusInitMorale, String explanationTags) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0,
			bonusInitMorale,
			0.0, false);
		
		_explanationTags = explanationTags;
	}

	@Override
	public String getDescriptionHtml() {
		// Unlike MoraleNeutral, this adds no fallback line, so the output depends only on the
		// tags.
		return MoraleHappy.getExplanationDescription(_explanationTags);
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Morale (Regretful)";
	}
}
