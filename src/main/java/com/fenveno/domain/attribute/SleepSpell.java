/*
 * Defines a deprecated, hidden action attribute. Its display and targeting methods return null,
 * and its spell selection returns false. It asks to be removed whenever its removal is checked.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

@Deprecated
public class SleepSpell extends ActionableAttribute {

	private static final long serialVersionUID = 5604541344557530814L;

	public static final String TYPE = SleepSpell.class.getSimpleName();

	public SleepSpell() {
		super(10, 0, 0, 0, 0.0, 0.0, 0, 2, 0, false, false, false);
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Returns null rather than an array, so callers get no target list from this attribute.
		return null;
	}

	@Override
	public String getMarkerColor() {
		return null;
	}

	@Override
	public String getNameString() {
		return null;
	}

	@Override
	public String getInfoString() {
		return null;
	}

	@Override
	public String getDescriptionHtml() {
		return null;
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
			BattleController controller) {
		// The selection is reported as not performed, and none of the arguments are read.
		return false;
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Returns true for any unit and attribute set, so an instance goes at the first removal
		// check.
		return true;
	}

	@Override
	public boolean isHidden() {
		return true;
	}

}
