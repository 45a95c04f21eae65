/*
 * Marker attribute whose description says the unit is not drawn on the battle board. The class
 * holds no behaviour beyond its name and description texts.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class DontPaint extends Attribute
{
	private static final long serialVersionUID = 4075386456655352236L;
	public static final String TYPE = DontPaint.class.getSimpleName();

	// --------------------------- CONSTRUCTORS ---------------------------

	public DontPaint()
	{
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getDescriptionHtml()
	{
		return "Unit will not be drawn on battle board";
	}

	@Override
	public String getInfoString()
	{
		return getNameString();
	}

	@Override
	public String getNameString()
	{
		// Shares the display name "Hidden" with DontReplace.
		return "Hidden";
	}
}
