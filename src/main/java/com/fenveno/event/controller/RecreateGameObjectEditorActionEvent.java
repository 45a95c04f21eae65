/*
 * Controller action naming by id the game objects to recreate. The id array is kept as the same
 * reference it was given and returned as such, and toString lists its elements.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

import java.util.Arrays;

public class RecreateGameObjectEditorActionEvent extends ControllerActionEvent {

	private static final long serialVersionUID = 1L;

	final long[] _gameObjectIds;

	public RecreateGameObjectEditorActionEvent(String id, long[] gameObjectIds) {
		super(id);
		_gameObjectIds = gameObjectIds;
	}

	public long[] getGameObjectIds() {
		return _gameObjectIds;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + super._id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
	}
}
