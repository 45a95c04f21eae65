/*
 * Configures a spawn-on-death attribute from two giant rats and one plague rat and hides it: its
 * name, info string and description all read "Hidden".
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class SpawnGiantRatOnDeath extends SpawnOnDeathAttribute {

	private static final long serialVersionUID = -8823774724976047761L;
	public static final String TYPE = SpawnGiantRatOnDeath.class.getSimpleName();

	public SpawnGiantRatOnDeath() {
		// The 1d2 dice is thrown once here, during construction. Each instance keeps the value it
		// rolled for its whole life, unlike the fixed 3 used for wasps.
		super(new GameObject[] { //
				GameObjectFactory.createGameObject("giantrat", false, 0), //
						GameObjectFactory.createGameObject("giantrat", false, 0), //
						GameObjectFactory.createGameObject("plaguerat", false, 0) //
				}, Dice.parseDice("1d2").throwDice(), true, 5240, 0, true);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Hidden";
	}

	@Override
	public String getDescriptionHtml() {
		return "Hidden";
	}
}
