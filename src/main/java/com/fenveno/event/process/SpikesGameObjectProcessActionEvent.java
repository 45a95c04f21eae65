/*
 * Carries one spikes reaction between two game objects as an event. The attacker and defender
 * travel as numeric ids next to the Spikes attribute involved. The event id goes to the
 * ProcessActionEvent base, and all fields are final and set once in the constructor.
 */
package com.fenveno.event.process;

import com.fenveno.domain.attribute.Spikes;
import com.fenveno.event.process.base.ProcessActionEvent;

public class SpikesGameObjectProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final long _attackerGameObjectId;

	final long _defenderGameObjectId;

	final Spikes _spikes;

	public SpikesGameObjectProcessActionEvent(String id, long attackerGameObjectId, long defenderGameObjectId, Spikes spikes) {
		super(id);
		_attackerGameObjectId = attackerGameObjectId;
		_defenderGameObjectId = defenderGameObjectId;
		_spikes = spikes;
	}

	public long getAttackerGameObjectId() {
		return _attackerGameObjectId;
	}

	public long getDefenderGameObjectId() {
		return _defenderGameObjectId;
	}

	public Spikes getSpikes() {
		return _spikes;
	}

	@Override
	public String toString() {
		// _id is inherited from the base; the class's simple name leads the string, so logs show
		// which event it was.
		return getClass().getSimpleName() + " [id=" + _id + ", attackerGameObjectId=" + _attackerGameObjectId
				+ ", defenderGameObjectId=" + _defenderGameObjectId + ", spikes=" + _spikes + "]";
	}

}
