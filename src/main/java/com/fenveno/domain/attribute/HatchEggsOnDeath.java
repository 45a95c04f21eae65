/*
 * Defines an on-death spawn attribute that creates a configurable unit type and count through
 * SpawnOnDeathAttribute. The unit type and count come from its constructors, either as values or
 * as strings. getAttributeString, getNameString and getDescriptionHtml each read the spawned units
 * back, and fall back to fixed text when that array is null or empty.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class HatchEggsOnDeath extends SpawnOnDeathAttribute {

	private static final long serialVersionUID = 756483616863460472L;

	public static final String TYPE = HatchEggsOnDeath.class.getSimpleName();

	@Override
	public String getAttributeString() {
		// The result is the type alone when nothing is configured, or the type, the spawned unit's
		// type and the count joined by commas.
		final GameObject[] spawnGameObjects = getSpawnGameObjects();
		if (spawnGameObjects == null || spawnGameObjects.length == 0) {
			return getType();
		} else {
			return getType() + ',' + getSpawnGameObjects()[0].getType() + ',' + getSpawnCount();
		}
	}

	public HatchEggsOnDeath() {
		// With no arguments the attribute spawns 2 units of type "wyvern".
		this("wyvern", 2);
	}

	public HatchEggsOnDeath(final String argSpawnGameObjectType, final String argSpawnCount) {
		// The count arrives as text; Integer.parseInt throws NumberFormatException for a
		// non-numeric value such as "two".
		this(argSpawnGameObjectType, Integer.parseInt(argSpawnCount));
	}

	public HatchEggsOnDeath(final String spawnGameObjectType, final int spawnCount) {
		// A single template unit is created from the type string through GameObjectFactory, and
		// the count is passed on alongside it.
		super(GameObjectFactory.createGameObject(spawnGameObjectType, false, 0l), spawnCount, true, 53 * 100, 0, false);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		final GameObject[] spawnGameObjects = getSpawnGameObjects();
		if (spawnGameObjects == null || spawnGameObjects.length == 0) {
			return "Hatch Eggs";
		}

		return "Hatch Eggs (" + spawnGameObjects[0].getOriginalName() + ')';
	}

	@Override
	public String getDescriptionHtml() {
		final GameObject[] spawnGameObjects = getSpawnGameObjects();
		if (spawnGameObjects == null || spawnGameObjects.length == 0) {
			// With no spawned units configured, the text falls back to "Wyverns".
			return getSummonOnDeathDescription("Wyverns", getSpawnCount());
		}
		final int spawnCount = getSpawnCount();
		// Pluralising only appends "s" unless the count is exactly 1; for example, a unit named
		// "Wyvern" with count 2 reads "Wyverns", and with count 1 it reads "Wyvern".
		return getSummonOnDeathDescription(spawnGameObjects[0].getOriginalName() + (spawnCount == 1 ? "" : "s"), spawnCount);
	}

}
