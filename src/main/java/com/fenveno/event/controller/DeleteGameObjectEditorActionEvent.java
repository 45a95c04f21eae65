/*
 * Controller action event that pairs its event id with one long game object id, both fixed at
 * construction, and prints them.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class DeleteGameObjectEditorActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	final long _gameObjectId;

	public DeleteGameObjectEditorActionEvent(
			final String id, 
			final long gameObjectId) {
		super(id);
		_gameObjectId = gameObjectId;
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}

	/**
	 * For id d1 and object 42 this prints DeleteGameObjectEditorActionEvent [id=d1,
	 * gameObjectId=42].
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectId=" + _gameObjectId + "]";
	}
	
}
