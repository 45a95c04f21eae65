/*
 * Abstract battle-board event holding the game objects that the SystemServicesFactory singleton's
 * deepClone returns for the constructor's array.
 */
package com.fenveno.event.battleboard.base;

import com.fenveno.domain.GameObject;
import com.fenveno.event.base.Sequenced;
import com.fenveno.system.factory.SystemServicesFactory;

public abstract class GameObjectBoardEvent extends BattleBoardEvent implements Sequenced {
	
	private static final long serialVersionUID = 1L;
	
	protected final GameObject[] _gameObjects;
	
	public GameObjectBoardEvent(String id, GameObject[] gameObjects) {
		super(id);
		_gameObjects = SystemServicesFactory.getInstance().deepClone(gameObjects);
	}

	/**
	 * Returns the stored array itself, so all callers share one instance.
	 */
	public GameObject[] getGameObjects() {
		return _gameObjects;
	}

}
