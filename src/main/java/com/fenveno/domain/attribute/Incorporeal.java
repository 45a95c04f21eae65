/*
 * Declares a plain attribute that only provides display text: its name and info strings both read
 * Phasing, and its description states unrestricted movement.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Incorporeal units can fly over other units.
 * 
 */
public class Incorporeal extends Attribute {
	private static final long serialVersionUID = 3841034222551876014L;

	public static final String TYPE = Incorporeal.class.getSimpleName();

	public Incorporeal() {
		super(
				60,
				0,
				0,
				Integer.MAX_VALUE,
				0,
				Integer.MAX_VALUE,
				false
		);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 No restriction of movement" + "<br>" + "<i>Phasing units do not wake up sleeping opponents.</i>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Phasing";
	}

}
