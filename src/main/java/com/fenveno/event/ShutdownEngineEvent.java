package com.fenveno.event;

import com.fenveno.event.base.GameEvent;

/**
 * Notice sent to every controller when the battle engine shuts down; it carries only the id.
 */
public class ShutdownEngineEvent extends GameEvent {

	private static final long serialVersionUID = 1L;

	public ShutdownEngineEvent(String id) {
		super(id);
	}

	@Override
	public boolean isReturnable() {
		// The engine is gone, so nothing is sent back.
		return false;
	}
}
