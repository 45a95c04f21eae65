package com.fenveno.event.process;

import com.fenveno.event.process.base.ProcessActionEvent;

/**
 * Names one game object, by numeric id, whose passivation has ended, as an event. The event id
 * goes to the ProcessActionEvent base, and the final id is exposed by one getter and printed by
 * toString.
 */
public class UnpassivatedGameObjectProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final long _unpassivatedGameObjectId;

	public UnpassivatedGameObjectProcessActionEvent(String id, long unpassivatedGameObjectId) {
		super(id);
		_unpassivatedGameObjectId = unpassivatedGameObjectId;
	}

	public long getUnpassivatedGameObjectId() {
		return _unpassivatedGameObjectId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", unpassivatedGameObjectId=" + _unpassivatedGameObjectId + "]";
	}

}
