/*
 * Controller action event that carries one game object id next to the event id and reports both in
 * toString.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class ShowGameObjectPlayerMenuActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Final and primitive: set once by the constructor, never null.
	 */
	final long _gameObjectId;

	public ShowGameObjectPlayerMenuActionEvent(final String id, final long gameObjectId) {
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
	
}
