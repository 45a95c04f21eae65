/*
 * Hidden attribute holding one fixed ground flag. The flag is serialized after the type name and
 * restored through the String constructor via StringHelper.parseBoolean. The no-argument
 * constructor uses false.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class NonBlocking extends Attribute {

	private static final long serialVersionUID = 2960401338075263729L;

	public static final String TYPE = NonBlocking.class.getSimpleName();

	private final boolean _ground;

	public NonBlocking() {
		this(false);
	}

	public NonBlocking(boolean ground) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
		_ground = ground;
	}

	@Override
	public String getAttributeString() {
		// Output has the form type, comma, flag, for example ",false" for the default instance.
		// The String constructor must accept the same text to round-trip.
		return getType() + "," + isGround();
	}

	public NonBlocking(String argGround) {
		this(StringHelper.parseBoolean(argGround));
	}

	@Override
	public String getDescriptionHtml() {
		return "Unit does not block movement.";
	}

	@Override
	public String getInfoString() {
		return "Hidden";
	} // getInfoString

	@Override
	public String getNameString() {
		return "Hidden";
	} // getNameString

	public boolean isGround() {
		return _ground;
	}

}
