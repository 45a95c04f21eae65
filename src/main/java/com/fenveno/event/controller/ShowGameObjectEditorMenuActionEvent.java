/*
 * Controller action event that carries one long game object id and prints it beside the event id.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class ShowGameObjectEditorMenuActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a primitive long, so it can never be null and prints as a plain number.
	 */
	final long _gameObjectId;

	public ShowGameObjectEditorMenuActionEvent(final String id, final long gameObjectId) {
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
