/*
 * Controller action event that carries a whole GameObject rather than an id, keeping the caller's
 * reference as passed.
 */
package com.fenveno.event.controller;

import com.fenveno.domain.GameObject;
import com.fenveno.event.controller.base.ControllerActionEvent;

public class UpdateGameObjectEditorActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	final GameObject _gameObject;

	public UpdateGameObjectEditorActionEvent(
			final String id, 
			final GameObject gameObject) {
		super(id);
		_gameObject = gameObject;
	}

	public GameObject getGameObject() {
		return _gameObject;
	}

	/**
	 * The object is printed with its own toString, or as null when none was given.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObject=" + _gameObject + "]";
	}

}
