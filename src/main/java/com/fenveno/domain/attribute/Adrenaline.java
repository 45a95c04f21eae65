/*
 * Adrenaline: an attribute with no action or overrides beyond text. It is defined by fixed
 * base-constructor settings and a description combining morale gain on hit with a high-morale
 * decrease.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Adrenaline extends Attribute {

	private static final long serialVersionUID = -5760204075221373685L;

	public final static String TYPE = Adrenaline.class.getSimpleName();

	public Adrenaline() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getMoraleGainSelfOnHitDescription(1) + getHighMoraleDecreasesDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Adrenaline";
	}
}
