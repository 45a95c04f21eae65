/*
 * Holds a turns multiplier that TimeShiftSpell places on a unit. The attribute expires as soon as
 * its holder activates it or the battle ends: both hooks set _turnsLeft to -1, and isToRemove then
 * reports it for removal unless it is permanent.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class TimeShift extends Attribute {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = TimeShift.class.getSimpleName();

	private final int _turnsMultiplier;

	public TimeShift() {
		this(3);
	}

	public TimeShift(int turnsMultiplier) {
		super(40, 3000, 4100, 0, 0, Integer.MAX_VALUE, false);
		_turnsMultiplier = turnsMultiplier;
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Also removed once the holder dies, whatever its turns left.
		return !isPermanent()
				&& (_turnsLeft < 0 || gameObject.isDead());
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		_turnsLeft = -1;
		// Invalidated so later active-attribute lookups no longer treat the unit as shifted.
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	/**
	 * TimeShiftSpell passes its own multiplier here when it adds the attribute.
	 */
	public int getTurnsMultiplier() {
		return _turnsMultiplier;
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {

		return "Time Shift";
	}

	@Override
	public String getDescriptionHtml() {

		return "&nbsp;\u2022 Unit has been time shifted" + "<br>" + "<i>Unit can move and/or attack multiple times, however casting</i><br><i>a spell, ranged attack or using any ability will end its turn.</i>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}
