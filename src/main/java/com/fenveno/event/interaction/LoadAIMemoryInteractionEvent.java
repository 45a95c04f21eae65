/*
 * Interaction event carrying a team id and a map of memory values to load for that team. The map
 * reference is stored and returned exactly as passed.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

import java.util.Map;

public class LoadAIMemoryInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	final String _teamId;
	final Map<String, Object> _memory;

	public LoadAIMemoryInteractionEvent(String id, String teamId, final Map<String, Object> memory) {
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

	/**
	 * Reports the event as not returnable, in the same way as the animation and flow event bases
	 * in this package tree.
	 */
	@Override
	public boolean isReturnable() {
		return false;
	}
}
