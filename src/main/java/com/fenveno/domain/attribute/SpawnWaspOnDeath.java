/*
 * Configures a spawn-on-death attribute named "Release Swarm" from two giant wasps and one giant
 * wasp killer, with a fixed count of 3 that is also shown in its description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class SpawnWaspOnDeath extends SpawnOnDeathAttribute {

	private static final long serialVersionUID = 756483616863460472L;
	public static final String TYPE = SpawnWaspOnDeath.class.getSimpleName();

	public SpawnWaspOnDeath() {
		// The 3 passed here and the 3 passed to getSummonOnDeathDescription are separate literals,
		// so change both together to keep the text in step.
		super(new GameObject[] { //
				GameObjectFactory.createGameObject("giantwasp", false, 0), //
						GameObjectFactory.createGameObject("giantwasp", false, 0), //
						GameObjectFactory.createGameObject("giantwaspkiller", false, 0) //
				}, 3, true, 5350, 0, false);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Release Swarm";
	}

	@Override
	public String getDescriptionHtml() {
		return getSummonOnDeathDescription("Wasps", 3);
	}
}
