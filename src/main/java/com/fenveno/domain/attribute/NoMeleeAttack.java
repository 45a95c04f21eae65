/*
 * Stateless attribute whose HTML description is the inherited cannot-melee-attack text. Its info
 * string simply repeats the fixed display name "No Melee Attack", so both outputs always match.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class NoMeleeAttack extends Attribute {

	private static final long serialVersionUID = 4771532862658588399L;

	public static final String TYPE = NoMeleeAttack.class.getSimpleName();

	public NoMeleeAttack() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	} // NoMeleeAttack

	@Override
	public String getDescriptionHtml() {
		return getCantMeleeAttackDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "No Melee Attack";
	}

}
