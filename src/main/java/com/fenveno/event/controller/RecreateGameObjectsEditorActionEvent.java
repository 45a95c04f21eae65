/*
 * Controller action event carrying an array of game object ids, kept as the caller's own reference
 * and returned as such by the getter.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

import java.util.Arrays;

public class RecreateGameObjectsEditorActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	final long[] _gameObjectIds;

	public RecreateGameObjectsEditorActionEvent(
			final String id, 
			final long[] gameObjectIds) {
		super(id);
		_gameObjectIds = gameObjectIds;
	}

	public long[] getGameObjectIds() {
		return _gameObjectIds;
	}

	/**
	 * Arrays.toString renders ids {3, 7} as [3, 7] and a null array as null.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
	}

}
