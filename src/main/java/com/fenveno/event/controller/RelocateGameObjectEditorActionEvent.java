/*
 * Controller action event carrying a game object id, target Coordinates and a flag to skip a
 * coordinates check, all fixed in the constructor; the class itself checks nothing and only stores
 * and reports these values.
 */
package com.fenveno.event.controller;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.controller.base.ControllerActionEvent;

public class RelocateGameObjectEditorActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	final long _gameObjectId;
	final Coordinates _coordinates;
	final boolean _skipCoordinatesCheck;

	public RelocateGameObjectEditorActionEvent(
			final String id, 
			final long gameObjectId,
			final Coordinates coordinates,
			final boolean skipCoordinatesCheck) {
		super(id);
		_gameObjectId = gameObjectId;
		_coordinates = coordinates;
		_skipCoordinatesCheck = skipCoordinatesCheck;
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	/**
	 * The printed order differs from the field order: coordinates come before gameObjectId, with
	 * Coordinates rendered by its own toString or as null.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", coordinates=" + _coordinates + ", gameObjectId=" + _gameObjectId + ", skipCoordinatesCheck=" + _skipCoordinatesCheck + "]";
	}

	public boolean isSkipCoordinatesCheck() {
		return _skipCoordinatesCheck;
	}
	
	
	
}
