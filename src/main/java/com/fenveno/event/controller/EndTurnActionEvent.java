/*
 * Controller action event carrying a team id string next to the event id, both fixed at
 * construction.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

public class EndTurnActionEvent extends ControllerActionEvent {
	private static final long serialVersionUID = 1L;

	final String _teamId;

	public EndTurnActionEvent(
			final String id, 
			final String teamId) {
		super(id);
		_teamId = teamId;
	}

	public String getTeamId() {
		return _teamId;
	}

	/**
	 * A null team id prints as teamId=null.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", teamId=" + _teamId + "]";
	}
	
}
