/*
 * Defines a polymorph attribute that carries a "pig" game object. The no-argument constructor
 * creates that object through GameObjectFactory and chains to the full constructor, which forwards
 * everything to PolymorphAttribute with two extra fixed values.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class PigPolymorph extends PolymorphAttribute {
	private static final long serialVersionUID = -4857407447993710562L;

	// turn off warnings
	@SuppressWarnings("hiding")
	public static final String TYPE = PigPolymorph.class.getSimpleName();

	public static final String GAMEOBJECTTYPEPOLYMORPH_PIG = "pig";
	
	public PigPolymorph() {
		// Defaults to an HP multiplier of 1.0, which leaves HP unscaled, and a single turn.
		this(GameObjectFactory.createGameObject(GAMEOBJECTTYPEPOLYMORPH_PIG, true, 0L), 1.0, 1);
	}
	
	public PigPolymorph(GameObject polymorphedGameObject, double hpPolymorphMultiplier, int turns) {
		super(polymorphedGameObject, hpPolymorphMultiplier, turns, 100000, 140);
	}
	
}
