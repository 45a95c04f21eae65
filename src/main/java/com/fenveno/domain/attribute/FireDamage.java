/*
 * Marks a unit's attacks as carrying one point of bonus fire damage, optionally only on ranged
 * attacks. The flag is fixed at construction, written into the attribute string for the String
 * constructor to read back, and shown in the name and description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

/**
 * Bonus fire damage on attacks
 */
public final class FireDamage extends Attribute {

	private static final long serialVersionUID = 6815342244156862276L;

	public static final String TYPE = FireDamage.class.getSimpleName();

	public static final double FIREDAMAGE_CHANCE = 0.8d;

	private final boolean _rangedAttackOnly;

	public FireDamage() {
		// Boolean.valueOf selects the Boolean constructor over the String one.
		this(Boolean.valueOf(false));
	}

	@Override
	public String getAttributeString() {
		// This produces e.g. "FireDamage,true", which StringHelper.parseBoolean turns back into
		// the flag.
		return getType() + "," + _rangedAttackOnly;
	}

	public FireDamage(String argRangedAttackOnly) {
		this(Boolean.valueOf(StringHelper.parseBoolean(argRangedAttackOnly)));
	}

	public FireDamage(Boolean rangedAttackOnly) {
		super(60,
				0,
				570,
				Integer.MAX_VALUE,
				0,
				Integer.MAX_VALUE,
				false
		);
		// A null Boolean here would throw NullPointerException when it is unboxed.
		_rangedAttackOnly = rangedAttackOnly;
	}

	// -------------------------------------------------------------------------------

	@Override
	public String getDescriptionHtml() {
		return getBonusFireDamageDescription(1) +
			   getOnlyRangedAttacksDescription(_rangedAttackOnly);
	}

	// -------------------------------------------------------------------------------

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		// The ranged-only flag changes the displayed name, e.g. "Fire Strike (ranged attack)".
		return "Fire Strike" + (_rangedAttackOnly ? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly() {
		return _rangedAttackOnly;
	}
}
