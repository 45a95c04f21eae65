/*
 * Models a physical-resistance status that may be permanent or may last a set number of turns.
 * Each activation counts the turns down, or ends the status if the unit is dead, invalidates the
 * unit's attribute cache and broadcasts a board update. `isToRemove` then drops the status once a
 * non-permanent instance reaches zero or fewer turns. The end of a battle also sets the counter to
 * -1.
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

public final class PhysicalResistance extends Attribute {

	private static final long serialVersionUID = 5122076240122961957L;
	
	public static final String TYPE = PhysicalResistance.class.getSimpleName();

	public PhysicalResistance() {
		// The no-argument form passes Integer.MAX_VALUE as the turn count.
		this(Integer.MAX_VALUE);
	}
	
	public PhysicalResistance(int turns) {
		super(20, 3025, 2650, turns, 0, Integer.MAX_VALUE, false);
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Removal needs both conditions; a permanent instance is never removed here, whatever its
		// counter holds.
		return !isPermanent() && _turnsLeft <= 0;
	}
	
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		// decrement turns
		if (actionSource.isDead()) {
			// A dead unit gets -1 at once instead of a one-turn decrement, so a non-permanent
			// status ends on the next removal check.
			_turnsLeft = -1;
			actionSource.invalidateActiveAttributesCache();
		}
		// if not dying
		else if (!isPermanent()) {	
			// A timed instance with 3 turns left has 2 after this activation and becomes removable
			// once it reaches 0.
			_turnsLeft--;
			actionSource.invalidateActiveAttributesCache();
		}
		// engine
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// broadcast event
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		// The board update is broadcast on every activation, including for permanent instances
		// whose counter did not change.
		engine.processEventOnAllControllers(newEvent);
	}	

	@Override
	public String getDescriptionHtml() {
		return getOnlyCriticalHitsDescription()
				+ getNoPermanentWoundDescription()
				+ "<i>Does not protect against Fire, Cold, Lightning, Magic,</i><br><i>Poison/Acid (poisonable units) attacks and spells.</i><br>";
	}
	
	@Override
	public String getInfoString() {
		// Permanent instances show only the name; timed ones add the remaining-turns tag in
		// parentheses.
		return getNameString() + (isPermanent() ? "" : " (" + getTurnsLeftInfoTag() + ")");
	}	
	
	@Override
	public String getNameString() {
		return "Physical Resistance";
	}	
	
	@Override
	public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
		if (isPermanent()) {
			// Permanent instances report display order 0; timed ones use the base order.
			return 0;
		}
		return super.getStatusIndicatorDisplayOrder(gameObject);
	}	
	
	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// Runs at battle end whether the battle was won or lost, and the cache is invalidated so
		// the -1 is seen at once.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}	
}
