/*
 * Permanent attribute marking a unit's hits as stunning, optionally limited to ranged attacks by
 * _rangedAttackOnly. The flag can come from a string through StringHelper.parseBoolean, and it
 * shows up in the attribute string, the name and the description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class StunningAttack extends Attribute {
	
	private static final long serialVersionUID = 8378946881459454458L;

	
	public static final String TYPE = StunningAttack.class.getSimpleName();
	
	private final boolean _rangedAttackOnly;
	
	public StunningAttack() {
		this(false);
	}

	@Override
	public String getAttributeString() {
		// Output is the type, a comma, then true or false.
		return getType()+","+_rangedAttackOnly;
	}
	
	public StunningAttack(String argRangedAttackOnly) {
		this(StringHelper.parseBoolean(argRangedAttackOnly));
	}
	
	/**
	 * A null argument throws NullPointerException when unboxed into the boolean field.
	 */
	public StunningAttack(Boolean rangedAttackOnly) {
		super(60, 0, 582, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		
		_rangedAttackOnly = rangedAttackOnly;
	}
	
	@Override
	public String getDescriptionHtml() {
		return super.getStunnedOnHitDescription()+
				super.getOnlyRangedAttacksDescription(_rangedAttackOnly)+
				super.getConstructElementalUnaffectedDescription();
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Stunning Attack"+
				(_rangedAttackOnly ? " (ranged attack)" : "");
	}

	public boolean isRangedAttackOnly() {
		return _rangedAttackOnly;
	}
}
