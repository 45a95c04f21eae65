/*
 * Base for actions aimed only at the acting object: the source is the sole target offered, spell
 * selection is not used, and any selection runs actionActivate at once and reports success.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.utils.ObjectRegistry;

public abstract class SelfActionableAttribute extends ActionableAttribute {

	private static final long serialVersionUID = 4239465155499674587L;

	public SelfActionableAttribute(int costMP, double failureRate, int usesInit, int experiencePointsLimitPerBattle, boolean unblockable, boolean resistable, boolean actionableAfterMove) {
		// Uses the same fixed base values as the reinforcements action, with the three flags taken
		// from the caller.
		super(10, 0, 0, costMP, failureRate, 0, usesInit, 0, experiencePointsLimitPerBattle, unblockable, resistable, actionableAfterMove);
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		return false;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		return new GameObject[] { actionSource };
	}

	@Override
	public abstract void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller);

	@Override
	public boolean actionActivateSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, boolean autoTriggeredAction, ObjectRegistry objectRegistry, BattleController controller) {
		// The selected object and coordinates are ignored and step 0 is passed, so subclasses
		// cannot read the selection; true is returned whatever actionActivate does.
		actionActivate(actionSource, 0, objectRegistry, controller);
		return true;
	}

}
