/*
 * Passive attribute whose description declares immunity to all magic, reduced magic spell damage
 * and immunity to Paralyzed. MagicChannelSpell's target filter drops every unit that carries its
 * TYPE.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public class MagicImmunity extends Attribute {
	private static final long serialVersionUID = -3603466708988330712L;

	public final static String TYPE = MagicImmunity.class.getSimpleName();

	public MagicImmunity() {
		super(	60, 0,
				0,
				Integer.MAX_VALUE,
				0,
				Integer.MAX_VALUE,
				false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;" + "\u2022" + " Immune to all magic<br>" +
				getMagicSpellsDamageReducedDescription(1) +
				getImmunityToParalyzedDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Magic Immunity";
	}

}
