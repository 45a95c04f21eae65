package com.fenveno.event.base;

import com.fenveno.system.factory.SystemServicesFactory;

import java.io.Serializable;

/**
 * Base of every event that travels between the battle engine, the board and the controllers.
 * Events are serializable so they can be deep cloned and sent over the network.
 */
public abstract class GameEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final String _id;

	public GameEvent(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	/**
	 * True when the event may go back to the engine once its receiver has handled it, as interaction
	 * events do with the reply written into them.
	 */
	public abstract boolean isReturnable();

	/**
	 * Each receiver gets its own copy, so changes made by one do not reach the others. Subclasses
	 * whose events are never changed return the same object instead.
	 */
	public GameEvent deepClone() {
		return SystemServicesFactory.getInstance().deepClone(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + "]";
	}
}
