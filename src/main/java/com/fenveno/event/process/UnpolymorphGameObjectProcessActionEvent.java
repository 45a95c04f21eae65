/*
 * Reverts a polymorphed game object as an event. It pairs the object's numeric id with the
 * PolymorphAttribute involved, and the event id goes to the ProcessActionEvent base. Both fields
 * are final, set once in the constructor, and printed by toString.
 */
package com.fenveno.event.process;

import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.event.process.base.ProcessActionEvent;

public class UnpolymorphGameObjectProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final long _polymorphedGameObjectId;

	final PolymorphAttribute _polymorph;

	public UnpolymorphGameObjectProcessActionEvent(String id, long polymorphedGameObjectId, PolymorphAttribute polymorph) {
		super(id);
		_polymorphedGameObjectId = polymorphedGameObjectId;
		_polymorph = polymorph;
	}

	public long getPolymorphedGameObjectId() {
		return _polymorphedGameObjectId;
	}

	public PolymorphAttribute getPolymorph() {
		return _polymorph;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", polymorphedGameObjectId=" + _polymorphedGameObjectId + ", polymorph=" + _polymorph + "]";
	}

}
