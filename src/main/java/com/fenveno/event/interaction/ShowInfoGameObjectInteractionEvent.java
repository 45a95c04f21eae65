/*
 * Carries a game object id alongside the event id; getGameObjectId returns it, toString prints
 * both, and isReturnable is overridden to report false.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

public class ShowInfoGameObjectInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive and final, so it is set once and never null.
	 */
	final long _gameObjectId;

	public ShowInfoGameObjectInteractionEvent(String id, long gameObjectId) {
		super(id);

		_gameObjectId = gameObjectId;
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectId=" + _gameObjectId + "]";
	}

	/**
	 * Returns a constant, so every instance reports false regardless of its id.
	 */
	@Override
	public boolean isReturnable() {		
		return false;
	}
	
}
