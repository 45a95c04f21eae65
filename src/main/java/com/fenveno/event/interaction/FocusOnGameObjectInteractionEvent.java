/*
 * Interaction event that names, by its long id, the game object to focus on. isReturnable returns
 * false for it.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

public class FocusOnGameObjectInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	final long _gameObjectId; 
	
	public FocusOnGameObjectInteractionEvent(String id, long gameObjectId) {
		super(id);
		_gameObjectId = gameObjectId;
	}
	
	public long getGameObjectId() {
		return _gameObjectId;
	}

	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", gameObjectId=" + _gameObjectId
				+ "]";
	}

	
	public boolean isReturnable() {
		return false;
	}
}
