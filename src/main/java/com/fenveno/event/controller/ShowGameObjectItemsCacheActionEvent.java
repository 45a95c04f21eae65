/*
 * Controller action event carrying one game object id, set once in the constructor and shown in
 * toString after the event id.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class ShowGameObjectItemsCacheActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;
	
	final long _gameObjectId;

	public ShowGameObjectItemsCacheActionEvent(final String id, final long gameObjectId) {
		super(id);
		_gameObjectId = gameObjectId;
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}

	/**
	 * For id c and object 9 the text is ShowGameObjectItemsCacheActionEvent [id=c,
	 * gameObjectId=9].
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectId=" + _gameObjectId + "]";
	}
	
	
}
