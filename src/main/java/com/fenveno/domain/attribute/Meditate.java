/*
 * Defines a hidden, deprecated attribute with no name, info or description text. Its isToRemove
 * returns true for any unit and any current attribute set, so any instance is dropped whenever
 * removal is checked.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

@SuppressWarnings("deprecation")
@Deprecated
public class Meditate extends Attribute {
	private static final long serialVersionUID = 3118503114924091087L;

	public static final String TYPE = Meditate.class.getSimpleName();

	public Meditate() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getNameString() {
		return null;
	}

	@Override
	public String getInfoString() {
		return null;
	}

	@Override
	public String getDescriptionHtml() {
		return null;
	}

	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
		return true;
	}

	@Override
	public boolean isHidden() {
		return true;
	}
}
