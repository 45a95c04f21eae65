/*
 * Names a single panicked game object by its numeric id as an event, with the event id handed to
 * the ProcessActionEvent base. The id is final, exposed by one getter and printed by toString for
 * logging.
 */
package com.fenveno.event.process;

import com.fenveno.event.process.base.ProcessActionEvent;

public class PanickedGameObjectProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final long _panickedGameObjectId;

	public PanickedGameObjectProcessActionEvent(String id, long panickedGameObjectId) {
		super(id);
		_panickedGameObjectId = panickedGameObjectId;
	}

	public long getPanickedGameObjectId() {
		return _panickedGameObjectId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", panickedGameObjectId=" + _panickedGameObjectId + "]";
	}

}
