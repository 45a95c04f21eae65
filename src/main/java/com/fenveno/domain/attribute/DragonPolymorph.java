/*
 * Polymorph attribute that turns its holder into another game object for a number of turns. The
 * no-argument form builds a fresh "blackdragon" object through the factory and hands it to the
 * polymorph base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class DragonPolymorph extends PolymorphAttribute {
	private static final long serialVersionUID = 1118399664353325573L;

	public static final String TYPE = DragonPolymorph.class.getSimpleName();

	public static final String GAMEOBJECTTYPEPOLYMORPH_BLACKDRAGON = "blackdragon";

	public DragonPolymorph() {
		// Defaults are an HP multiplier of 1.0 and one turn. The true flag and 0L go to the
		// factory unchanged.
		this(GameObjectFactory.createGameObject(GAMEOBJECTTYPEPOLYMORPH_BLACKDRAGON, true, 0L), 1.0, 1);
	}

	public DragonPolymorph(GameObject polymorphedGameObject, double hpPolymorphMultiplier, int turns) {
		super(polymorphedGameObject, hpPolymorphMultiplier, turns, 100200, 100 + 37);
	}
}
