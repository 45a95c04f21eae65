package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

/**
 * Put on a unit by MarkOfDeathSpell: every damage the unit takes, from attacks and spells, is
 * raised by 1 for a number of turns.
 */
public final class MarkOfDeath extends EnhancementAttribute {

	private static final long serialVersionUID = -8647991643936209027L;

	public static final String TYPE = MarkOfDeath.class.getSimpleName();

	public MarkOfDeath() {
		// The no-argument mark lasts Integer.MAX_VALUE turns, so it ends only through onBattleEnd.
		this(Integer.MAX_VALUE);
	}

	public MarkOfDeath(int turns) {
		super(40, 3075, 2250, turns, 0, 0, 0, 0, 0, 0.0, false);
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// The mark never outlasts the battle.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getDescriptionHtml() {
		return getIncreaseDamageByOneSelfDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Mark of Death";
	}
}
