package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

/**
 * Charge bonus for a unit that starts its turn unblocked: its first melee attack gets +3 Attack
 * and +1 Damage. GameObjectActionProcessor applies the bonus and switches it off after that
 * attack; a polymorph recomputes it for the new position.
 */
public final class Jousting extends Attribute {

	private static final long serialVersionUID = 2690071144157276927L;
	public static final String TYPE = Jousting.class.getSimpleName();

	public static final int ATTACKBONUS = 3;
	public static final int DAMAGEBONUS = 1;

	private boolean _isApplicable = false;

	public Jousting() {
		super(20, 8100, 3110, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		// At the start of each turn the charge is ready only for a living unit that no enemy
		// blocks.
		_isApplicable = !actionSource.isDead()
				&& objectRegistry.lookupBattleBoard().isGameObjectUnblocked(actionSource);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 +" + ATTACKBONUS + " Attack and +" + DAMAGEBONUS + " Damage if the turn starts unblocked<br>"
				+ getOnlyFirstMeleeAttackDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + (isApplicable() ? " (ready)" : "");
	}

	@Override
	public String getNameString() {
		return "Jousting";
	}

	public boolean isApplicable() {
		return _isApplicable;
	}

	public void setApplicable(boolean applicable) {
		_isApplicable = applicable;
	}

	@Override
	public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
		// A spent or unavailable charge is not shown.
		if (!isApplicable()) {
			return 0;
		}
		return super.getStatusIndicatorDisplayOrder(gameObject);
	}
}
