/*
 * Paralysis attribute that counts its turns down on each activation and is removed once the count
 * drops below zero or the unit dies; Panic checks for it and stops a panicked unit from acting
 * while it holds.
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

public final class Paralyzed extends Attribute {
	private static final long serialVersionUID = -9214846220204521717L;
	public static final String TYPE = Paralyzed.class.getSimpleName();
	public static final int DEFENCEBONUS = -3;

	public Paralyzed() {
		this(Integer.MAX_VALUE);
	}

	public Paralyzed(int turns) {
		super(20,
			  5700,
			  1900,
			  turns,
			  0,
			  Integer.MAX_VALUE,
			  false
		);
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Example: with turns 2 the activations leave 1, then 0, then -1, so removal comes after
		// the third activation; a permanent paralysis is never removed.
		return !isPermanent()
				&& (_turnsLeft < 0 || gameObject.isDead());
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		// A dead unit gets -1 so the next removal check drops the attribute; on every path clients
		// then receive an update of the unit.
		if (actionSource.isDead()) {
			_turnsLeft = -1;
			actionSource.invalidateActiveAttributesCache();
		}
		else if (!isPermanent()) {
			_turnsLeft--;
			actionSource.invalidateActiveAttributesCache();
		}

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// Forcing -1 makes isToRemove return true at battle end for a non-permanent paralysis.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Paralyzed";
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceDescription(DEFENCEBONUS) +
			   getNoTurnsActionDescription() +
			   "<i>(paralyze can be dispelled)</i><br>";
	}
}
