/*
 * Defines a permanent passive attribute, shown as "Battle Rage", whose description promises +1
 * attack per missing hit point. It also sets the status-indicator order to 0 while the unit is at
 * or above its battle maximum HP, and otherwise uses the superclass's order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

public final class Bloodlust extends Attribute {

	private static final long serialVersionUID = -3518677431113017117L;

	public static final String TYPE = Bloodlust.class.getSimpleName();

	public Bloodlust() {
		super(60, 0, 1450, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 +1 Attack for every HP below base HP<br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Battle Rage";
	}
	
	@Override
	public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
		// A null unit or a damaged unit falls through to the superclass's order. For example, a
		// unit at 20 of 20 HP gets 0, while one at 19 of 20 HP uses the inherited order.
		if (gameObject != null && gameObject.getHitPoints() >= gameObject.getBattleMaxHitPoints())
			return 0;
		return super.getStatusIndicatorDisplayOrder(gameObject);
	}
}
