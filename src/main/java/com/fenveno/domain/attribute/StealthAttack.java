/*
 * Defines an attribute whose only behaviour is its text. It describes attacks that do not wake
 * other sleeping enemies, a darkness attack bonus of 1 and darkness immunity. Its display name and
 * info string are "Infravision".
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class StealthAttack extends Attribute {

	private static final long serialVersionUID = -6747182512273792717L;

	public static final String TYPE = StealthAttack.class.getSimpleName();

	public StealthAttack() {
		super(60, 0, 0,
				Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The description is built from inherited helpers plus fixed HTML lines. The effects it
		// describes are not carried out in this class.
		return "&nbsp;\u2022 Attacks will not wake up other sleeping enemies<br>"
				+ getBonusAttackWithDarkessDescription(1)
				+ getImmunityToDarknessDescription()
				+ "<i>Attacked enemy is awakened, but will not raise an alarm</i><br>"
				   +"<i>if killed before the end of the turn.</i></br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Infravision";
	}
}
