/*
 * Holds a reference to a dead game object as an event, with the event id handed to the
 * ProcessActionEvent base. The reference is final, set in the constructor and returned unchanged
 * by its getter.
 */
package com.fenveno.event.process;

import com.fenveno.domain.GameObject;
import com.fenveno.event.process.base.ProcessActionEvent;

public class SoulCaptureProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final GameObject _deadGameObject;

	public SoulCaptureProcessActionEvent(String id, GameObject deadGameObject) {
		super(id);
		_deadGameObject = deadGameObject;
	}

	public GameObject getDeadGameObject() {
		return _deadGameObject;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", deadGameObject=" + _deadGameObject + "]";
	}

}
