/*
 * Defines a deprecated, hidden chain-action attribute. Its chain selection returns false, its
 * target filter and display texts are null, and it always reports itself for removal.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

@Deprecated
public class SleepSpellV2 extends ChainActionableAttribute {

	private static final long serialVersionUID = -5854930340196192085L;

	public static final String TYPE = SleepSpellV2.class.getSimpleName();

	public SleepSpellV2() {
		super(0, 0.0, 0.0, Integer.MAX_VALUE, 2, 0, false, false, false);
	}

	@Override
	protected boolean actionActivateChainSpellSelection(GameObject actionSource, GameObject[] gameObjects, ObjectRegistry objectRegistry) {
		// Returns false without reading the targets or the registry.
		return false;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Null is returned instead of a filtered array, so callers get no targets from this
		// attribute.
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
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// True in every case, so any instance is dropped whenever removal is checked.
		return true;
	}

	@Override
	public boolean isHidden() {
		return true;
	}

}
