/*
 * Stateless attribute whose description says the unit gets no potion at the start of battle. It
 * reports "Hidden" as both name and info string. Its last constructor argument is true.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class NoPotion extends Attribute {

	private static final long serialVersionUID = 4075386456655352236L;

	public static final String TYPE = NoPotion.class.getSimpleName();

	public NoPotion() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
	}

	@Override
	public String getDescriptionHtml() {
		return "Unit will not receive potion at start of battle.";
	}

	@Override
	public String getInfoString() {
		return "Hidden";
	} // getInfoString

	@Override
	public String getNameString() {
		return "Hidden";
	} // getNameString

}
