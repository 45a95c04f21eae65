/*
 * Controller action pairing a team id with a map of named memory values. The map reference given
 * to the constructor is kept and returned unchanged, and toString prints it through the map's own
 * toString.
 */
package com.fenveno.event.controller;

import com.fenveno.event.controller.base.ControllerActionEvent;

import java.util.Map;

public class UpdateAIMemoryActionEvent extends ControllerActionEvent {

	private static final long serialVersionUID = 1L;

	final String _teamId;
	final Map<String, Object> _memory;

	public UpdateAIMemoryActionEvent(String id, String teamId, final Map<String, Object> memory) {
		super(id);
		_teamId = teamId;
		_memory = memory;
	}

	public String getTeamId() {
		return _teamId;
	}

	public Map<String, Object> getMemory() {
		return _memory;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + super._id + ", teamId=" + _teamId + ", _memory=" + _memory + "]";
	}

}
