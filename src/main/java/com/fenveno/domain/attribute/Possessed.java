/*
 * A hidden attribute whose isToRemove returns true for any arguments, and whose name, info and
 * description strings are null. Each instance builds its own possessor game object from the
 * "willowisp" key, returned by getPossessorGameObject.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.factory.GameObjectFactory;

import java.util.Set;

@Deprecated
public final class Possessed extends Attribute {
	private static final long serialVersionUID = -3934727593162919036L;
	public static final String TYPE = Possessed.class.getSimpleName();

	/**
	 * The initializer runs per instance, so constructing this attribute always creates a new game
	 * object.
	 */
	private final GameObject _possessor = GameObjectFactory.createGameObject("willowisp", true, 0);

	public Possessed() {
		super(50, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	// ***********************************************************************************************
	// ********************************************************** LOCALIZATION HELPERS
	// ***********************************************************************************************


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
	
	public GameObject getPossessorGameObject() {
		return _possessor;
	}

	/**
	 * Returns true whatever unit or attribute set is passed.
	 */
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		return true;
	}

	@Override
	public boolean isHidden() {
		return true;
	}

}
