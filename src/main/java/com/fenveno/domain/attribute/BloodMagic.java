/*
 * Defines a temporary enhancement, shown as "Vitalised", that adds an attack bonus for a number of
 * turns. By default the number of turns is rolled from a shared dice. When the battle ends the
 * turn counter is forced to -1 and the unit's cached attribute list is invalidated.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class BloodMagic extends EnhancementAttribute {

	private static final long serialVersionUID = 6388465940115419388L;
	public static final String TYPE = BloodMagic.class.getSimpleName();
	public static final int TEMPORARY_HPBONUS = 1;
	public static final int ATTACKBONUS = 1;
	public static final Dice dice = Dice.parseDice("3");

	public BloodMagic() {
		// Each instance made with the no-argument constructor rolls its own duration.
		this(dice.throwDice());
	}

	public BloodMagic(int turns) {
		super(40, 2000, 1000, turns, ATTACKBONUS, 0, 1, 0, 0, 0.0, false);
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle,
			ObjectRegistry objectRegistry) {
		// A negative turns-left value marks the effect as expired. Invalidating the cache makes
		// the unit rebuild its active attributes without relying on stale results.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getInfoString() {
		return getNameString()
				+ " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Vitalised";

	}

	@Override
	public String getDescriptionHtml() {		
		return getBonusesDescription();								
	}
}
