/*
 * Base for attributes that act globally rather than through per-object activation. Calling
 * actionActivate throws, and subclasses respond instead through the update and end-of-turn hooks,
 * which do nothing by default. Each subclass declares whether it belongs to the battle board.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.utils.ObjectRegistry;

public abstract class GlobalAttribute extends Attribute {

	private static final long serialVersionUID = 4154830615292397429L;

	public GlobalAttribute(boolean actionOncePerEvent, int turnsInit, int usesInit,
			boolean hidden, int statusIndicatorDisplayOrder) {
		// Activation type, priority and start value are fixed. Turns, uses, the hidden flag and
		// the display order come from the caller.
		super(60, 0, statusIndicatorDisplayOrder, turnsInit, 0, usesInit, hidden);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
			BattleController controller) {
		// Any call through the regular activation path is treated as an error, so global
		// attributes must be driven only through the hooks below.
		throw new IllegalStateException("GlobalAttribute shall not be invoked by actionActivate method");
	}

	public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
		// Do nothing by default
	}
	
	public void actionActivateGlobalAttributeOnEndTurn(ObjectRegistry objectRegistry) {
		// Do nothing by default
	}

	public abstract boolean isBattleBoardGlobalAttribute();
}
