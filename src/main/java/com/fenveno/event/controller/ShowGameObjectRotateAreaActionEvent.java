/*
 * Controller action event carrying one long game object id, fixed at construction and readable
 * through getGameObjectId.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class ShowGameObjectRotateAreaActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	final long _gameObjectId;

	public ShowGameObjectRotateAreaActionEvent(
			final String id, 
			final long gameObjectId) {
		super(id);
		_gameObjectId = gameObjectId;
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}

	/**
	 * The event id comes from the inherited _id field, printed ahead of the object id.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectId=" + _gameObjectId + "]";
	}
	
}
