/*
 * Implements a sleep effect that counts down its turns on each activation and pushes a board
 * update to all controllers. When the sleep runs out on a unit at zero morale, it re-applies that
 * morale through the normal decrease. Removal depends on _turnsLeft, which actionActivate and
 * onBattleEnd both set.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class SleepV2 extends Attribute {

	private static final long serialVersionUID = -7189191704298973466L;

	public static final String TYPE = SleepV2.class.getSimpleName();

	public static final double UNSLEEP_DISTANCE = 4.5;

	public SleepV2() {
		this(Integer.MAX_VALUE);
	}

	public SleepV2(int turns) {
		super(20, 5000, 1600, turns, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// A permanent sleep is never removed here. Otherwise, a counter below zero or a dead owner
		// triggers removal, so a count of exactly 0 stays for one more check.
		return (!this.isPermanent() && (_turnsLeft < 0 || gameObject.isDead()));
	}

	@Override
	public void actionActivate(GameObject actionSource,long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		// A dead owner's counter jumps to -1 so that the next removal check drops the effect. The
		// owner's attribute cache is invalidated after each counter change.
		if (actionSource.isDead()) {
			_turnsLeft = -1;
			actionSource.invalidateActiveAttributesCache();
		} else {
			if (!this.isPermanent()) {
				_turnsLeft--;
				actionSource.invalidateActiveAttributesCache();
			}
		}

		// This runs in both branches, so every activation sends an update event for the owner to
		// every controller.
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
				
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);

		// Example: starting at 2 turns, activations leave 1 and then 0. This check first runs at
		// 0, and the next activation gives -1, which leads to removal.
		if (_turnsLeft <= 0 && !actionSource.isDead() && actionSource.getMorale() == 0 && actionSource.isMoraleAffected()) {
			// re-apply the zero morale through the regular morale decrease
			actionSource.setMorale(1);
			actionSource.decreaseMorale(1, true, objectRegistry);
		}
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// Forces the counter below zero so that a non-permanent sleep is removed at its next
		// check.
		_turnsLeft = -1;
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Sleep";
	}

	@Override
	public String getDescriptionHtml() {
		return getNoTurnsActionDescription() + getDefenceDescription(0) + "&nbsp;\u2022 " + "Wakes up immediately after any offensive action is performed on battlefield<br>" + "&nbsp;\u2022 "
				+ "Wakes up when enemy moves close<br>" + "<i>Units cannot perform actions in the turn they are awakened.</i><br>" + "<i>Phasing units do not wake up sleeping enemies.</i><br>";
	}
	

}
