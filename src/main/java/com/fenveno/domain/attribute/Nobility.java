/*
 * Defines the "Noble" enhancement attribute: it passes fixed settings to its superclass and
 * describes itself through the inherited bonus text and its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Nobility extends EnhancementAttribute {
	private static final long serialVersionUID = -9214846220204521717L;
	public static final String TYPE = Nobility.class.getSimpleName();
	
	public Nobility() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 1, 1, 0, 0, 0, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusesDescription();
	}

	@Override
	public String getInfoString() {
		// The info string reuses the name, so both read "Noble".
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Noble";
	}
}
