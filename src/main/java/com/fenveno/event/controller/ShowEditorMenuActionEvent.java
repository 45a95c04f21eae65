/*
 * Controller action event carrying a single Coordinates value beside the event id, with no game
 * object id.
 */
package com.fenveno.event.controller;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.controller.base.ControllerActionEvent;

public class ShowEditorMenuActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;
	
	
	final Coordinates _coordinates;
	
	public ShowEditorMenuActionEvent(final String id, final Coordinates coordinates) {
		super(id);
		_coordinates = coordinates;
	}

	/**
	 * Coordinates appear via their own toString, or as null when none were given.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", coordinates=" + _coordinates + "]";
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}
	
	
}
