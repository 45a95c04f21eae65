/*
 * A temporary enhancement whose description promises a one-time morale gain rolled on
 * MORALEBONUS_DICE. It lasts the given number of turns, which by default is effectively unlimited,
 * and it always ends with the battle.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class Prayed extends EnhancementAttribute {
	private static final long serialVersionUID = -4020731519182166005L;
	public static final String TYPE = Prayed.class.getSimpleName();
	/**
	 * Shared by every instance; here it is used only to describe the morale gain.
	 */
	public static final Dice MORALEBONUS_DICE = Dice.parseDice("1d3");

	public Prayed() {
		// With Integer.MAX_VALUE turns, in practice only the battle's end stops the effect.
		this(Integer.MAX_VALUE);
	}

	public Prayed(int turns) {
		super(40, 3015, 0, turns, 0, 0, 0, 0, 0, 0d, false);
	}

	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// Setting the counter to -1 and invalidating the holder's attribute cache ends the effect,
		// however many turns remained.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	// ***********************************************************************************************
	// ********************************************************** LOCALIZATION HELPERS
	// ***********************************************************************************************

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Prayer";
	}

	@Override
	public String getDescriptionHtml() {
		StringBuilder result = new StringBuilder();
		result.append(getMoraleGainOnceDescription(MORALEBONUS_DICE));
		return result.toString();
	}
	
}
