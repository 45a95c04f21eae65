/*
 * Parry bonus with a readiness flag that each activation sets back to true while the unit lives
 * and that setApplicable can clear; the flag drives the info text and hides the status indicator
 * while Parry is not ready.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

public final class Parry extends Attribute {
	private static final long serialVersionUID = 6236862456617624162L;
	public static final String TYPE = Parry.class.getSimpleName();
	public static final int DEFENCEBONUS = 2;
	/**
	 * Starts ready, so a new Parry shows "(ready)" before its first activation.
	 */
	private boolean _isApplicable = true;

	public Parry() {
		super(20, 8150, 3100, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		// A dead unit can never parry, so the flag is cleared instead of reset.
		if (actionSource.isDead()) {
			_isApplicable = false;
		}
		else {
			_isApplicable = true;
		}
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceDescription(DEFENCEBONUS) + 
			   getOnlyFirstMeleeAttackDescription() + 
			   "&nbsp;\u2022 " + "<i>Backstab attacks cannot be parried</i>";
	}

	@Override
	public String getInfoString() {
		return getNameString() + (isApplicable() ? " (ready)" : "");
	}

	@Override
	public String getNameString() {
		return "Parry";
	}

	public boolean isApplicable() {
		return _isApplicable;
	}

	public void setApplicable(boolean applicable) {
		_isApplicable = applicable;
	}

	@Override
	public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
		// Order 0 while Parry is spent; otherwise the base class decides.
		if (!isApplicable()) {
			return 0;
		}
		return super.getStatusIndicatorDisplayOrder(gameObject);
	}
}
