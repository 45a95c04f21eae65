/*
 * Attack attribute that entangles the target on both hits and misses. A single flag limits it to
 * ranged attacks. getAttributeString writes the type and the flag joined by a comma. The String
 * constructor reads the flag back through StringHelper.parseBoolean. The no-argument form leaves
 * the flag false, and the display name gets a "(ranged attack)" suffix only when the flag is true.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

/**
 * Entangle applicable on successful hit or miss
 */
public final class EntanglingAttack extends Attribute {
	private static final long serialVersionUID = -3951460735788930673L;
	public static final String TYPE = EntanglingAttack.class.getSimpleName();
	
	/**
	 * Set once in the constructor; it drives the name suffix, the description line and
	 * isRangedAttackOnly.
	 */
	private final boolean _rangedAttackOnly;

	public EntanglingAttack() {
		this(false);
	}
	
	@Override
	public String getAttributeString() {
		return getType() + "," + _rangedAttackOnly;
	}
	
	public EntanglingAttack(String argRangedAttackOnly) {
		this(StringHelper.parseBoolean(argRangedAttackOnly));
	}
	
	/**
	 * The Boolean argument is unboxed into the final boolean field.
	 */
	public EntanglingAttack(Boolean rangedAttackOnly) {
		super(60, 0, 581, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		_rangedAttackOnly = rangedAttackOnly;
	}

	@Override
    public String getDescriptionHtml() {
	    return new StringBuilder()
	    .append(getEntangledOnAttackDescription())
	    .append(getOnlyRangedAttacksDescription(_rangedAttackOnly))
	    .append(getElementalGhostIncorporealUnaffectedDescription())
        .append("<i>(target is entangled on successful and failed attacks)</i><br>")
	    .toString();
    }

	@Override
    public String getInfoString() {
        return getNameString();
    }

	@Override
    public String getNameString() {
	    // With the flag set, the name reads "Entangling Roots (ranged attack)"; without it, the
	    // suffix is empty.
	    return "Entangling Roots" + (_rangedAttackOnly ? " (ranged attack)" : "");
    }
	
	public boolean isRangedAttackOnly() {
		return _rangedAttackOnly;
	}
}
