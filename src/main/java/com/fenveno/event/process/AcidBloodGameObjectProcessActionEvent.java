/*
 * Carries one acid-blood reaction between two game objects as an event. The attacker and defender
 * travel as numeric ids next to the AcidBlood attribute that fired. The event id goes to the
 * ProcessActionEvent base, and every field is final and set once in the constructor.
 */
package com.fenveno.event.process;

import com.fenveno.domain.attribute.AcidBlood;
import com.fenveno.event.process.base.ProcessActionEvent;

public class AcidBloodGameObjectProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final long _attackerGameObjectId;

	final long _defenderGameObjectId;

	final AcidBlood _acidBlood;

	public AcidBloodGameObjectProcessActionEvent(String id, long attackerGameObjectId, long defenderGameObjectId, AcidBlood acidBlood) {
		super(id);
		_attackerGameObjectId = attackerGameObjectId;
		_defenderGameObjectId = defenderGameObjectId;
		_acidBlood = acidBlood;
	}

	public long getAttackerGameObjectId() {
		return _attackerGameObjectId;
	}

	public long getDefenderGameObjectId() {
		return _defenderGameObjectId;
	}

	public AcidBlood getAcidBlood() {
		return _acidBlood;
	}

	@Override
	public String toString() {
		// _id comes from the base class, and getClass().getSimpleName() makes each subclass log
		// under its own name.
		return getClass().getSimpleName() + " [id=" + _id + ", attackerGameObjectId=" + _attackerGameObjectId + ", defenderGameObjectId="
				+ _defenderGameObjectId + ", acidBlood=" + _acidBlood + "]";
	}

}
