/*
 * Controller action carrying a single game object id for which a unit exchange is to be shown. It
 * holds no other state and prints that id in toString.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class ShowGameObjectUnitExchangeActionEvent extends ControllerActionEvent {

	private static final long serialVersionUID = 1L;

	final long _gameObjectId;

	public ShowGameObjectUnitExchangeActionEvent(String id, long gameObjectId) {
		super(id);
		_gameObjectId = gameObjectId;
	}

	public long getGameObjectId() {
		return _gameObjectId;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + super._id + ", gameObjectId=" + _gameObjectId + "]";
	}
}
