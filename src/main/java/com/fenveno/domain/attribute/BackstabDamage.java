/*
 * A plain attribute for extra backstab damage. Its description comes from a base helper given the
 * DAMAGEBONUS constant, and its info string is just its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Attribute for backstab damage
 * 
 */
public class BackstabDamage extends Attribute {

	private static final long serialVersionUID = 1417227876911014728L;
	public static final String TYPE = BackstabDamage.class.getSimpleName();
	/**
	 * The description helper receives this value, so changing it changes the bonus shown to the
	 * player.
	 */
	public static final int DAMAGEBONUS = 1;

	/**
	 * Constructor
	 */
	public BackstabDamage() {
		super(60, 0, 588, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return this.getBonusDamageBackstabDescription(DAMAGEBONUS);
	}

	public String getInfoString() {
		return this.getNameString();
	}

	public String getNameString() {
		return "Backstab Damage";
	}

}
