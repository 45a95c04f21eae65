/*
 * Marker attribute stating that the unit is skipped by the recreate editor action; it carries only
 * its display texts.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.event.controller.RecreateGameObjectEditorActionEvent;

public final class DontRecreate extends Attribute
{
	private static final long serialVersionUID = -7755280939381659870L;
	public static final String TYPE = DontRecreate.class.getSimpleName();

	// --------------------------- CONSTRUCTORS ---------------------------

	public DontRecreate()
	{
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getDescriptionHtml()
	{
		// The event name is taken from the class itself, so renaming that class keeps this text in
		// step.
		return "Unit will not be recreated by " + RecreateGameObjectEditorActionEvent.class.getSimpleName() + ".";
	}

	@Override
	public String getInfoString()
	{
		return getNameString();
	}

	@Override
	public String getNameString()
	{
		return "Dont Recreate";
	}

}
