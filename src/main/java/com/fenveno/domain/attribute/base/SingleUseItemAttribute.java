/*
 * Item action meant for one use: after setUsed it can no longer be activated and is flagged for
 * removal. Selecting it runs actionActivate directly, and refocusGameObject moves a GUI
 * controller's focus back onto the user.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public abstract class SingleUseItemAttribute extends ItemAttribute {

	private static final long serialVersionUID = -2833215299889469814L;

	/**
	 * Set to true only through setUsed; nothing here clears it.
	 */
	private boolean _used = false;

	public SingleUseItemAttribute(int statusIndicatorDisplayOrder, int price) {
		super(10, statusIndicatorDisplayOrder, price);
		_used = false;
	}

	public void setUsed() {
		_used = true;
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// A used item is removed whatever the parent's removal rule says.
		if (_used) {
			return true;
		} else {
			return super.isToRemove(gameObject, currentAttributeTypes);
		}
	}

	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// All five must hold: the object may use the item, no cooldown remains, it is unused, the
		// object is unblocked and it still has attack points.
		return isUseableByGameObject(gameObject) && _cooldownLeft <= 0 && !_used && unblocked && gameObject.getAttackPoints() > 0;
	}

	@Override
	public boolean actionActivateSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, boolean autoTriggeredAction, ObjectRegistry objectRegistry, BattleController controller) {
		// Selection data is ignored and success is always reported.
		actionActivate(actionSource, actionStep, objectRegistry, controller);
		return true;
	}

	protected void refocusGameObject(GameObject actionSource, ObjectRegistry objectRegistry, BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Non-GUI controllers get no focus event.
		if (controller.isGui()) {
			GameEvent event = gameEventFactory.createFocusOnGameObjectInteractionEvent(actionSource.getId());
			engine.processEventOnController(controller.getTeamId(), event);
		}

	}

	@Override
	public String getInfoString() {
		// Potions show their name with a fixed suffix instead of the parent's info text.
		if ("potion".equals(getItemType())) {
			return getNameString() + " (potion)";
		} else {
			return super.getInfoString();
		}
	}

}
