/*
 * Has no state of its own. Its HTML description comes from the inherited
 * no-magic-points-regeneration helper. It shows the fixed name "Static Magic" as both its name and
 * its info string.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public class NoMagicRegeneration extends Attribute {

	private static final long serialVersionUID = 3118503114924091087L;

	public static final String TYPE = NoMagicRegeneration.class.getSimpleName();

	public NoMagicRegeneration() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getNoMagicPointsRegenerationDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Static Magic";
	}

}
