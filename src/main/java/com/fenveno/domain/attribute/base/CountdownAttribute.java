/*
 * Counts remaining turns on a game object. Each activation lowers the count while it is positive
 * and broadcasts a countdown animation with the new value. Death or battle end sets the count to
 * -1, which marks a non-permanent countdown for removal. For example, three turns give broadcasts
 * of 2, 1 and 0. After that, activations do nothing until death or battle end.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public abstract class CountdownAttribute extends Attribute {

	private static final long serialVersionUID = 1L;

	public CountdownAttribute(int turns) {
		super(20, 0, 0, turns, 0, Integer.MAX_VALUE, true);
	}

	public static final String TYPE = CountdownAttribute.class.getSimpleName();

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// A count of zero does not remove the attribute; only a negative count or a dead object
		// does.
		return !isPermanent() && (_turnsLeft < 0
				|| gameObject.isDead());
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, 
			BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		if (actionSource.isDead()) {
			// -1 is the removal marker. The cache is invalidated so that later reads of active
			// attributes see the change.
			_turnsLeft = -1;
			actionSource.invalidateActiveAttributesCache();
			return;
		}
		// At zero the count stops decreasing and no further animation events are sent.
		if (_turnsLeft > 0) {
			_turnsLeft --;
			actionSource.invalidateActiveAttributesCache();
			AnimationEvent animationEvent = gameEventFactory
					.createCountdownGameObjectAnimationEvent(actionSource.getId(), _turnsLeft);
			engine.processEventOnAllControllers(animationEvent);
		}
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Countdown";
	}
}
