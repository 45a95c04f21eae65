/*
 * Controller action event pairing a game object id with an action id string; both are final and
 * exposed through getters.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

/**
 * This class does not override toString, so printing uses the inherited form.
 */
public class SelectQuickActionSelectionActionEvent extends ControllerActionEvent {
	
	private static final long serialVersionUID = 1L;
	
	final long _gameObjectId;
	final String _actionId;

	public SelectQuickActionSelectionActionEvent(final String id, final long gameObjectId, final String actionId) {
		super(id);
		_gameObjectId = gameObjectId;
		_actionId = actionId;
	}
	
	public long getGameObjectId() {
		return _gameObjectId;
	}
	
	public String getActionId() {
		return _actionId;
	}
	
}
