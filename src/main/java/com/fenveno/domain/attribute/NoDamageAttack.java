/*
 * Holds one flag saying whether the no-damage effect applies to ranged attacks only. The flag is
 * fixed at construction, either directly or parsed from text. It is written into the attribute
 * string, and it adds a suffix to the display name, which is also the info string. It also selects
 * the ranged-only part of the HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class NoDamageAttack extends Attribute {

	private static final long serialVersionUID = 6815342244156862276L;

	public static final String TYPE = NoDamageAttack.class.getSimpleName();

	private final boolean _rangedAttackOnly;

	public NoDamageAttack() {
		this(false);
	}

	@Override
	public String getAttributeString() {
		// Writes getType() followed by the flag, for example ",true" after the type. The String
		// constructor reads that flag back through StringHelper.parseBoolean.
		return getType() + "," + _rangedAttackOnly;
	}

	public NoDamageAttack(String argRangedAttackOnly) {
		this(StringHelper.parseBoolean(argRangedAttackOnly));
	}

	/**
	 * The no-argument constructor's false reaches this Boolean overload by boxing. The Boolean is
	 * unboxed into the final field, so passing null throws a NullPointerException.
	 */
	public NoDamageAttack(Boolean rangedAttackOnly) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		_rangedAttackOnly = rangedAttackOnly;
	}

	@Override
	public String getDescriptionHtml() {
		return getNoDamageDescription() + getOnlyRangedAttacksDescription(_rangedAttackOnly);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "No Damage Attack" + (_rangedAttackOnly == true ? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly() {
		return _rangedAttackOnly;
	}

}
