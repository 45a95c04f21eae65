/*
 * Controller action asking for a new game object of a named type to be created at given
 * coordinates for a team, with a team color and an attribute array. All values are package-private
 * finals set once in the constructor and read back through getters.
 */
package com.fenveno.event.controller;

import java.util.Arrays;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.controller.base.ControllerActionEvent;

public class CreateGameObjectEditorActionEvent extends ControllerActionEvent {

	private static final long serialVersionUID = 1L;

	final String _gameObjectType;
	final Coordinates _coordinates;
	final String _teamId;
	final String _teamColor;
	/**
	 * The array reference is stored as passed and returned as is, so later changes by the caller
	 * show through getAttributes.
	 */
	final Attribute[] _attributes;

	public CreateGameObjectEditorActionEvent(String id, String gameObjectType, Coordinates coordinates, String teamId, String teamColor, Attribute[] attributes) {
		super(id);
		_gameObjectType = gameObjectType;
		_coordinates = coordinates;
		_teamId = teamId;
		_teamColor = teamColor;
		_attributes = attributes;
	}

	public String getGameObjectType() {
		return _gameObjectType;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each attribute in turn, or "null" when no array was given.
		return this.getClass().getSimpleName() + " [id=" + super._id + ", gameObjectType=" + _gameObjectType + ", coordinates=" + _coordinates + ", teamId=" + _teamId + ", teamColor=" + _teamColor
				+ ", attributes=" + Arrays.toString(_attributes) + "]";
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	public String getTeamId() {
		return _teamId;
	}

	public String getTeamColor() {
		return _teamColor;
	}

	public Attribute[] getAttributes() {
		return _attributes;
	}
}
