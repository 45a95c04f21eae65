package com.fenveno.event.flow.base;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;

/**
 * Like AnimationEvent, flow events are sequenced, never returnable, and shared rather than copied
 * on deepClone.
 */
public abstract class GameFlowEvent extends GameEvent implements Sequenced {

	private static final long serialVersionUID = 1L;

	public GameFlowEvent(String id) {
		super(id);
	}

	@Override
	public boolean isReturnable() {
		return false;
	}

	@Override
	public GameFlowEvent deepClone() {
		/**
		 * NOTE: game flow events are not deep cloned, the same object is
		 * returned
		 */
		return this;
	}
}
