/*
 * Represents a team: a name, a fixed faction type, the game objects it fields, an AI flag and a
 * cached total cost. Setting the name pushes it to every unit as its team id, and colors are
 * pushed the same way. Two rebuild paths refresh the units: updateTeamObjectToCurrentVersion
 * rebuilds them from the faction's shop list, dropping types the faction does not offer and
 * pricing by the faction, while recreateGameObjectsAndTotalCost rebuilds each unit in place,
 * strips its Evolve attribute and prices it by default price. Equality covers only faction type
 * and name.
 */
package com.fenveno.domain.multiplayer;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Evolve;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.factory.SystemServicesFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamObject implements Serializable {
	
	//
	// Private members
	//
	private static final long serialVersionUID = 8151047014968572895L;
	protected String _name;
	protected final String _factionType;
	/**
	 * Null until setGameObjects is called; each method here that walks it returns early on null.
	 */
	private GameObject[] _gameObjects;
	private boolean _aiTeam;
	/**
	 * Cached sum set only by setGameObjects or the two rebuild methods; it is not recomputed when
	 * the array's contents change in other ways.
	 */
	private int _totalCost;
	//
	// Business methods
	//
	public TeamObject(String factionType) {
		_factionType = factionType;
	}
	
	public String getName() {
		return _name;
	}

	public String getGuiStyle() {
		FactionObject factionObject = FactionObjectFactory.loadFactionObject(_factionType);
		return factionObject.getGuiStyle();
	}
	
	public void updateGameObjectsColor(String teamColor) {
		GameObject[] gameObjects = getGameObjects();
		if (gameObjects == null) {
			return;
		}
		for (GameObject gameObject: gameObjects) {
			gameObject.setColor(teamColor);
		}
	}

	public void updateGameObjectsTeamId(String teamId) {
		GameObject[] gameObjects = getGameObjects();
		if (gameObjects == null) {
			return;
		}
		for (GameObject gameObject: gameObjects) {
			gameObject.setTeamId(teamId);
		}
	}

	/**
	 * Units present now receive the name as their team id at once; units passed later to
	 * setGameObjects do not, until recreateGameObjectsAndTotalCost runs.
	 */
	public void setName(String name) {
		_name = name;
		updateGameObjectsTeamId(name);
	}

	public GameObject[] getGameObjects() {
		return _gameObjects;
	}

	/**
	 * The cost is stored as given and is not checked against the objects.
	 */
	public void setGameObjects(GameObject[] gameObjects, int totalCost) {
		_totalCost = totalCost;
		_gameObjects = gameObjects;
	}
	
	/**
	 * Example: with units of types A, B, A where the faction sells only A at price 10, the result
	 * is two new A objects keeping their old ids and a total cost of 20. The debug feature flag
	 * keeps every type regardless of the faction list. Unlike recreateGameObjectsAndTotalCost,
	 * this does not reapply the team name as team id.
	 */
	public void updateTeamObjectToCurrentVersion() {
		if (_gameObjects == null) {
			return;
		}
		List<GameObject> gameObjectsList = new ArrayList<GameObject>(_gameObjects.length);
		FactionObject factionObject = FactionObjectFactory.loadFactionObject(_factionType);
		String[] factionGameObjectTypes = factionObject.getGameObjectTypes();
		// A list view lets contains test membership; when the faction has no shop units this is
		// empty, and every unit is dropped unless the debug flag is set.
		List<String> factionGameObjectTypesList = Arrays.asList(factionGameObjectTypes);
		int totalCost = 0;
		for (GameObject gameObject: _gameObjects) {
			String gameObjectType = gameObject.getType();
			if (FeatureManager.DEBUGSHOPALLGAMEOBJECTS_ENABLED.getValue() || factionGameObjectTypesList.contains(gameObjectType)) {
				int price = factionObject.getGameObjectPrice(gameObjectType);
				totalCost += price;
				GameObject newGameObject = GameObjectFactory.createGameObject(gameObjectType, false, gameObject.getId());
				gameObjectsList.add(newGameObject);
			}
		}
		_totalCost = totalCost;
		_gameObjects = gameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
	}
	
	public void recreateGameObjectsAndTotalCost() {
		if (_gameObjects == null) {
			return;
		}
		int totalCost = 0;
		// Replaces elements in place, keeping the array's length and order; the total uses each
		// unit's default price rather than the faction's shop price, so it can differ from what
		// updateTeamObjectToCurrentVersion computes.
		for (int i = 0; i < _gameObjects.length; i++) {
			_gameObjects[i] = _gameObjects[i].recreateGameObject();
			_gameObjects[i].removeActiveAttribute(Evolve.TYPE);
			totalCost += _gameObjects[i].getDefaultPrice();
		}
		updateGameObjectsTeamId(_name);
		_totalCost = totalCost;
	}

	@Override
	public String toString() {
		// E.g. a cost of 150 and the name Red give "[150 gp] Red"; a cost of 0 gives just the
		// name, which may be null.
		if (_totalCost > 0) {
			return "[" + _totalCost + " gp] " + _name;
		}
		return _name;
	}

	public String getFactionType() {
		return _factionType;
	}

	public TeamObject deepClone() {
		try {
			return SystemServicesFactory.getInstance().deepClone(this);	
		}
		catch (Exception e) {
			throw new IllegalStateException("Cannot create deep clone of team object", e);
		}
	}
	
	public int getTotalCost() {
		return _totalCost;
	}

	/**
	 * Uses the same two fields as equals, so units, cost and the AI flag do not affect it. Because
	 * the name can change through setName, renaming a team while it is a hash set element or map
	 * key changes its hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_factionType == null) ? 0 : _factionType.hashCode());
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TeamObject other = (TeamObject) obj;
		if (_factionType == null) {
			if (other._factionType != null)
				return false;
		} else if (!_factionType.equals(other._factionType))
			return false;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		return true;
	}

	public boolean isAITeam() {
		return _aiTeam;
	}

	public void setAITeam(boolean aiTeam) {
		_aiTeam = aiTeam;
	}
	
}
