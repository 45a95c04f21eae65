/*
 * Defines the alchemy skill as a plain attribute with no logic of its own: it gives a one-line
 * HTML bullet description and uses its name as its info string.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Attribute for alchemy skill: added slot for potion
 * 
 */
public final class Alchemy extends Attribute {

	private static final long serialVersionUID = -465722022940883177L;
	public static final String TYPE = Alchemy.class.getSimpleName();

	/**
	 * Constructor
	 */
	public Alchemy() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Unit can carry an additional potion";
	}

	public String getNameString() {
		return "Alchemy";
	}

	public String getInfoString() {
		return this.getNameString();
	}

}
