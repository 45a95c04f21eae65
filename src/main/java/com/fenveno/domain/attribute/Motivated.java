/*
 * Declares a deprecated enhancement attribute that reports itself as hidden and returns null for
 * its name, its info string and its HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

@Deprecated
public class Motivated extends EnhancementAttribute {
	private static final long serialVersionUID = -9214846220204521717L;
	
	public static final String TYPE = Motivated.class.getSimpleName();
	
	public Motivated() {
		// The final superclass argument is true here, whereas the morale attributes pass false.
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, true);
	}
	
	@Override
	public String getNameString() {
		return null;
	}

	@Override
	public boolean isHidden() {
		return true;
	}

	@Override
	public String getInfoString() {
		return null;
	}

	@Override
	public String getDescriptionHtml() {
		return null;
	}
}
