/*
 * Defines a named enhancement whose bonuses are fixed in the constructor and last
 * Integer.MAX_VALUE turns. Its description is just those bonuses and its info string just the
 * name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Barkskin extends EnhancementAttribute
{
	private static final long serialVersionUID = -6789928640744059705L;
	public static final String TYPE = Barkskin.class.getSimpleName();

	public Barkskin()
	{
		super(60, 0, 0, Integer.MAX_VALUE, -1, 2, 0, 0, 0, 0d, false);
	}

	@Override
	public String getDescriptionHtml()
	{
		return getBonusesDescription();
	}

	@Override
	public String getInfoString()
	{
		return this.getNameString();
	}

	@Override
	public String getNameString()
	{
		return "Barkskin";
	}
}
